/*
 * Shows one media kind as a two-column grid and handles the actions on its items. The kind comes
 * from the "type" argument that newInstance stores, and the type getter reads it back on every
 * use. Each resume and each delete calls loadItems, which fetches a fresh list from FileUtils and
 * replaces the adapter outright. Action 1 opens FullScreenActivity for a result, and any RESULT_OK
 * that comes back reloads the grid. Actions 2 to 4 save, share or delete the item's file.
 */
package app.status.saver.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.Fragment
import android.support.v4.view.ViewCompat
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.status.saver.gallery.GalleryAdapter
import app.status.saver.model.GalleryItem
import app.status.saver.ui.GalleryFragment.GalleryFactory.MediaType
import app.status.saver.util.GlideApp
import app.status.saver.util.OnItemClickListener
import app.status.saver.util.deleteFile
import app.status.saver.util.getImages
import app.status.saver.util.getSaved
import app.status.saver.util.getVideos
import app.status.saver.util.saveToGallery
import app.status.saver.util.shareFile
import app.statustz.saver.R
import kotlinx.android.synthetic.main.fragment_gallery.*
import java.io.File

/**
 * A 2-column grid of one media type, loaded again on every resume.
 */
class GalleryFragment : Fragment(), OnItemClickListener<GalleryItem> {

    /**
     * Throws if the fragment was not made through newInstance, because arguments or the "type"
     * string is then null. An unknown name also makes valueOf throw.
     */
    private val type: MediaType
        get() = MediaType.valueOf(arguments!!.getString("type")!!)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = GridLayoutManager(activity, 2)
    }

    override fun onResume() {
        super.onResume()
        loadItems()
    }

    private fun loadItems() {
        val context = requireActivity()
        val items = when (type) {
            MediaType.IMAGE -> getImages(context)
            MediaType.VIDEO -> getVideos(context)
            MediaType.SAVED -> getSaved(context)
        }
        // A new adapter is built on every load. The fourth argument marks the saved tab, and the
        // tests show that saved cells hide download and share and show delete.
        recyclerView.adapter = GalleryAdapter(context, items, this,
                type == MediaType.SAVED, GlideApp.with(this))
    }

    /**
     * Only codes 1 to 4 are handled. Any other code falls through and does nothing.
     */
    override fun onItemClick(action: Int, item: GalleryItem, view: View) {
        val context = requireActivity()
        when (action) {
            1 -> {
                val name = ViewCompat.getTransitionName(view)
                // The JSON goes under "IMAGE" or "VIDEO", the item's own type.
                val intent = Intent(context, FullScreenActivity::class.java)
                        .putExtra(item.type.name, item.toJson())
                        .putExtra("TNAME", name)
                        .putExtra("SAVED", type == MediaType.SAVED)
                // When the view has no transition name, the item's path serves as the
                // shared-element name, but TNAME still carries the null.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, name ?: item.src)
                // The request code is never checked later, so onActivityResult reacts to any
                // RESULT_OK.
                startActivityForResult(intent, 1, options.toBundle())
            }
            2 -> {
                saveToGallery(context, File(item.src))
                Toast.makeText(context, getString(R.string.saved_to), Toast.LENGTH_SHORT).show()
            }
            3 -> shareFile(context, File(item.src))
            4 -> {
                deleteFile(context, File(item.src))
                Toast.makeText(context, getString(R.string.deleted), Toast.LENGTH_SHORT).show()
                // deleteFile removes the StatusSaver file that has this item's name. The reload
                // then drops its cell.
                loadItems()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // FullScreenActivity sets RESULT_OK once it has deleted the file.
        if (resultCode == Activity.RESULT_OK) {
            loadItems()
        }
    }

    companion object GalleryFactory {
        enum class MediaType { IMAGE, VIDEO, SAVED }

        fun newInstance(type: MediaType): GalleryFragment {
            val fragment = GalleryFragment()
            fragment.arguments = Bundle().apply { putString("type", type.name) }
            return fragment
        }
    }
}
