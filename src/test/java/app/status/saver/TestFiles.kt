package app.status.saver

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Environment
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

val statusDir get() = File(Environment.getExternalStorageDirectory(), "Whatsapp/Media/.Statuses")
val savedDir get() = File(Environment.getExternalStorageDirectory(), "StatusSaver")

/** Writes the named files into the folder and returns them. */
fun makeFiles(dir: File, vararg names: String): List<File> {
    dir.mkdirs()
    return names.map { File(dir, it).apply { writeText(it) } }
}

fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)

fun idle() = shadowOf(Looper.getMainLooper()).idle()
