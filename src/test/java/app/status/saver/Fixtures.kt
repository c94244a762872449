/*
 * Shared helpers for the Robolectric tests: the two folders the app reads, file creation, a
 * storage grant, running queued main-thread work, launching MainActivity and reading the grid. The
 * grid helpers idle the main looper first, so pending fragment and adapter work has run before
 * they read anything.
 */
package app.status.saver

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import app.status.saver.gallery.GalleryAdapter
import app.status.saver.ui.MainActivity
import app.statustz.saver.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * These match the paths FileUtils builds by joining "/Whatsapp/Media/.Statuses" and "/StatusSaver"
 * to the storage root.
 */
val statusDir get() = File(Environment.getExternalStorageDirectory(), "Whatsapp/Media/.Statuses")
val savedDir get() = File(Environment.getExternalStorageDirectory(), "StatusSaver")

/** Writes the named files into the folder and returns them. */
fun makeFiles(dir: File, vararg names: String): List<File> {
    dir.mkdirs()
    // Each file's text is its own name, so a copy can be checked by reading it back.
    return names.map { File(dir, it).apply { writeText(it) } }
}

fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Starts the launcher activity the way Android does, from the manifest. */
fun launch(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
    // The idle after setup runs work posted during launch, such as the AdRequest stub's failure
    // callback.
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
}

fun gridNames(activity: Activity): List<String> {
    idle()
    val adapter = activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as GalleryAdapter
    // Reads names from the adapter's list rather than from the cells.
    return adapter.list.map { File(it.src).name }
}

/** The grid's cell at the position, bound and laid out. */
fun cell(activity: Activity, position: Int): View {
    idle()
    // The !! fails the test when no holder sits at that position, for instance at an index of -1
    // from indexOf.
    return activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)!!.itemView
}
