/*
 * Hosts the main screen: a toolbar with a drawer, a bottom bar that swaps a GalleryFragment
 * between image, video and saved modes, and a banner ad. Opening starts on images and starts the
 * Observer service when it is not already running and notifications are enabled. Every bottom-bar
 * switch and most drawer actions first call setupAds, which builds a new interstitial that shows
 * as soon as it loads. Drawer and toolbar items also share the app, open its store page, show
 * help, or open the about and settings screens.
 */
package app.status.saver.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.NavigationView
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.status.saver.Application
import app.status.saver.service.Observer
import app.status.saver.ui.GalleryFragment.GalleryFactory.MediaType
import app.status.saver.util.AppSetup
import app.status.saver.util.isNotificationEnabled
import app.statustz.saver.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    // The mode currently shown in the container; it is null until the first load, so the first
    // loadImages call always replaces the fragment.
    private var mediaType: MediaType? = null

    // Returning true marks the tapped tab as selected; returning false for unknown ids leaves the
    // selection unchanged.
    private val navListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.bottom_nav_image -> {
                    setupAds();loadImages();return true
                }

                R.id.bottom_nav_video -> {
                    setupAds();loadVideos();return true
                }

                R.id.bottom_nav_saved -> {
                    setupAds();loadSaved();return true
                }

                else -> return false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setSupportActionBar(toolbar)

        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { drawer.openDrawer(Gravity.START) }
        bottomNav.setOnNavigationItemSelectedListener(navListener)

        sideNav.setNavigationItemSelectedListener(this)

        // loadImages runs here so the screen opens on the image tab and sets mediaType before any
        // tab tap.
        AppSetup.setup(this)
        loadImages()
        // The observer check avoids starting a second copy of the service when polling is already
        // active.
        if (Observer.observer == null && isNotificationEnabled(this)) {
            startService(Intent(this, Observer::class.java))
        }

        val adRequest = AdRequest.Builder()
                .addTestDevice("164AF219953FB7BEA68EC72FB31B30E9").build()
        adView.loadAd(adRequest)
        // On a failed load the banner is hidden instead of leaving empty space.
        adView.adListener = object : AdListener(){
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                adView.visibility = View.GONE
            }
        }

    }

    override fun onResume() {
        super.onResume()
        Application.logEvent("MainActivity")
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Builds a plain-text message with the store link from this app's package name and
            // lets the user pick a target app; any exception is ignored.
            R.id.side_nav_share -> try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                var shareMessage = "\nLet me recommend you this application\n\n"
                shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + packageName + "\n"
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                startActivity(Intent.createChooser(shareIntent, "choose one"))
            } catch (e: Exception) {
            }

            R.id.side_nav_rate -> try {
                setupAds()
                // The market: scheme needs an app store handler; without one, startActivity throws
                // and the catch silently drops the tap.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.packageName)))
            } catch (e: Exception) {
            }

            R.id.side_nav_about -> {setupAds();startActivity(Intent(this, AboutActivity::class.java))}

            R.id.side_nav_settings -> {setupAds(); startActivity(Intent(this, SettingsActivity::class.java))}

        }

        // Always true, so the tapped drawer item is shown as selected.
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {

            R.id.menu_help -> {
                AlertDialog.Builder(this).setTitle(getString(R.string.instructions))
                        .setMessage(R.string.instruction)
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.ok_caps), null)
                        .show()
            }

            R.id.menu_rate -> try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.packageName)))
            } catch (e: Exception) {}

        }

        return true
    }

    // The event is logged before the guard, so reselecting the image tab is still logged but does
    // not rebuild the fragment.
    private fun loadImages() {
        Application.logEvent("loadImage")
        if (mediaType == MediaType.IMAGE)
            return

        mediaType = MediaType.IMAGE
        // replace removes the current fragment in the container, so only one gallery mode is
        // attached at a time.
        supportFragmentManager.beginTransaction().replace(R.id.container, GalleryFragment.newInstance(MediaType.IMAGE)).commit()
    }


    private fun loadVideos() {
        Application.logEvent("loadVideo")
        if (mediaType == MediaType.VIDEO)
            return

        mediaType = MediaType.VIDEO
        supportFragmentManager.beginTransaction().replace(R.id.container, GalleryFragment.newInstance(MediaType.VIDEO)).commit()
    }

    // Same guard as loadImages, for the saved tab; a fresh GalleryFragment is created on each
    // switch.
    private fun loadSaved() {
        Application.logEvent("loadSaved")
        if (mediaType == MediaType.SAVED)
            return

        mediaType = MediaType.SAVED
        supportFragmentManager.beginTransaction().replace(R.id.container, GalleryFragment.newInstance(MediaType.SAVED)).commit()
    }

    // Same pattern as in FullScreenActivity: one new interstitial per call, shown on load by
    // AdLogListener.
    fun setupAds(){
        val mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = resources.getString(R.string.admob_interstitial_id)
        mInterstitialAd.loadAd(AdRequest.Builder().addTestDevice("164AF219953FB7BEA68EC72FB31B30E9").build())
        mInterstitialAd.adListener = AdLogListener(mInterstitialAd)

    }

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

}
