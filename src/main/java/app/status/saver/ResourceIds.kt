package app.status.saver

import app.statustz.saver.R

/**
 * The view ids of row_gallery that GalleryAdapter looks up.
 */
object ResourceIds {
    object Id {
        const val tvNew = R.id.tvNew
        const val ivThumb = R.id.ivThumb
        const val ivFullScreen = R.id.ivFullScreen
        const val ivDownload = R.id.ivDownload
        const val ivShare = R.id.ivShare
        const val ivDelete = R.id.ivDelete
        const val ivPlay = R.id.ivPlay
    }
}
