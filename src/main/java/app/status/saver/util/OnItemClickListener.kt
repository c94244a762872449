package app.status.saver.util

import android.view.View

/**
 * Interface for item click listener.
 */
interface OnItemClickListener<in T> {
    /**
     * Action is 1 open, 2 download, 3 share, 4 delete; GalleryAdapter passes the thumbnail view.
     */
    fun onItemClick(action: Int, item: T, view: View)
}
