/*
 * Scan-completion callback that ignores the result, for scans whose outcome needs no handling.
 */
package app.status.saver.util

import android.media.MediaScannerConnection
import android.net.Uri

/**
 * Empty scan listener.
 */
object EmptyScanListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
    }
}
