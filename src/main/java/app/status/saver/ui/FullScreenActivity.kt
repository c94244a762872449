/*
 * Shows one gallery item full screen: an image through Glide, or a video in a VideoView with
 * playback controls. The item arrives as JSON under the IMAGE or VIDEO extra, SAVED picks whether
 * the menu action saves or deletes it, and TNAME carries the shared-element transition name.
 * Creating the screen and each menu action build a new interstitial ad that shows as soon as it
 * loads. A banner ad hides itself if it fails to load.
 */
package app.status.saver.ui

import android.net.Uri
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.MediaController
import android.widget.Toast
import app.status.saver.Application
import app.status.saver.model.GalleryItem
import app.status.saver.ui.GalleryFragment.GalleryFactory.MediaType
import app.status.saver.util.GlideApp
import app.status.saver.util.deleteFile
import app.status.saver.util.getFileType
import app.status.saver.util.saveToGallery
import app.status.saver.util.shareFile
import app.statustz.saver.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import kotlinx.android.synthetic.main.activity_full_screen.*
import java.io.File

class FullScreenActivity : AppCompatActivity() {


    /**
     * Set from the SAVED extra; when true, the save menu item deletes the file instead and shows a
     * delete icon.
     */
    private var saved: Boolean = false

    private var item: GalleryItem? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen)

        setupAds()

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // Tries the IMAGE extra first and falls back to VIDEO; fromJson returns null when an extra
        // is absent.
        item = GalleryItem.fromJson(this.intent?.getStringExtra("IMAGE"))
        if (item == null)
            item = GalleryItem.fromJson(this.intent?.getStringExtra("VIDEO"))

        supportActionBar?.title = File(item?.src).name

        val name = this.intent.getStringExtra("TNAME")

        // Gives ivImage the name passed by the caller, so a shared-element transition from the
        // launching screen can target it.
        ViewCompat.setTransitionName(ivImage, name)

        // The type comes from getFileType on the path, not from which extra held the item.
        if (getFileType(File(item?.src)) == MediaType.IMAGE) {
            GlideApp.with(this).load(item?.src).into(ivImage)
        } else {
            ivImage.visibility = View.GONE
            vb.visibility = View.VISIBLE
            vb.setVideoURI(Uri.parse("file://${item?.src}"))

            // The controller is attached and playback started only after the video is prepared, so
            // it starts automatically once ready.
            vb.setOnPreparedListener { mp ->
                val mediaController = MediaController(this@FullScreenActivity)
                vb.setMediaController(mediaController)
                mediaController.setAnchorView(vb)
                vb.start()
            }

        }

        saved = this.intent.getBooleanExtra("SAVED", false)



// Load an ad into the AdMob banner view.
        val adRequest = AdRequest.Builder()
                .build()
        adView.loadAd(adRequest)
        adView.adListener = object : AdListener(){
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                adView.visibility = View.GONE
            }
        }


    }


    /**
     * Each call makes a fresh InterstitialAd that nothing else references, and AdLogListener shows
     * it the moment it finishes loading.
     */
    fun setupAds(){
        val mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = resources.getString(R.string.admob_interstitial_id)
        mInterstitialAd.loadAd(AdRequest.Builder().addTestDevice("164AF219953FB7BEA68EC72FB31B30E9").build())
        mInterstitialAd.adListener = AdLogListener(mInterstitialAd)

    }

    /**
     * Shows its ad immediately on load and only logs close and failure events.
     */
    class AdLogListener(val ad: InterstitialAd) : AdListener() {

        override fun onAdLoaded() {
            super.onAdLoaded()
            if (ad.isLoaded) {
                ad.show()
            }
        }

        override fun onAdClosed() {
            Log.e("aaaaa", "aaaa")
            super.onAdClosed()
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            Log.e("aaaaa", "aaaa" + errorCode.toString())
            super.onAdFailedToLoad(errorCode)
        }
    }

    override fun onResume() {
        super.onResume()
        Application.logEvent("FullScreenActivity")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_full_screen, menu)
        if (saved) {
            if (menu != null) {
                // Index 0 is taken as the save item from menu_full_screen; only its icon changes,
                // and its id stays menu_save.
                val item = menu.getItem(0)
                item?.setIcon(R.drawable.ic_delete_white_24dp)
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // With no parsed item there is nothing to act on, but the event is still reported as
        // handled.
        if (this.item == null)
            return true

        when (item?.itemId) {

            R.id.menu_share -> shareFile(this, File(this.item?.src))
            R.id.menu_save ->
                if (!saved) {
                    setupAds()
                    saveToGallery(this@FullScreenActivity, File(this.item?.src))
                    Toast.makeText(this@FullScreenActivity, getString(R.string.saved_to), Toast.LENGTH_SHORT).show()
                } else {
                    setupAds()
                    deleteFile(this@FullScreenActivity, File(this.item?.src))
                    Toast.makeText(this@FullScreenActivity, getString(R.string.deleted), Toast.LENGTH_SHORT).show()
                    // RESULT_OK tells the launching activity the file was removed, then the screen
                    // closes.
                    setResult(RESULT_OK)
                    onBackPressed()
                }

        }

        return true
    }


}
