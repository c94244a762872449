/*
 * Requests both storage permissions when either one is missing. Android delivers the answer to
 * that activity's onRequestPermissionsResult under request code 1.
 */
package app.status.saver.util

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.support.v4.app.ActivityCompat

object AppSetup {

    /**
     * Asks for both storage permissions when either is missing; without them every gallery is
     * empty.
     */
    fun setup(activity: Activity) {
        if (!hasStoragePermissions(activity)) {
            ActivityCompat.requestPermissions(activity, arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), 1)
        }
    }
}
