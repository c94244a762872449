/*
 * Scan-completion callback that writes the scanned path and its content URI to the debug log.
 */
package app.status.saver.util

import android.media.MediaScannerConnection
import android.net.Uri
import android.util.Log

/**
 * Scan complete listener.
 */
object LogScanListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        Log.d("saveFile", "$path $uri")
    }

}
