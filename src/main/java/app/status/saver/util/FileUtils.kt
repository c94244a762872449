/*
 * Keeps the app's storage side: preferences in the "status" file, the permission check, and the
 * listing, saving, sharing and deleting of media files. Listing reads the WhatsApp status folder
 * or StatusSaver under external storage and types each file by its extension. getImages, getVideos
 * and getSaved then filter or return that list. saveToGallery copies into StatusSaver and
 * deleteFile removes from it, both keyed by the source file's name, and each passes the path to
 * the media scanner. Exceptions in save, delete and share are caught and ignored, so callers see
 * no error.
 */
package app.status.saver.util

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.support.v4.content.ContextCompat
import app.status.saver.Application
import app.status.saver.model.GalleryItem
import app.status.saver.ui.GalleryFragment.GalleryFactory
import app.statustz.saver.R
import java.io.File

/**
 * Read back by getLastModified. apply makes the value visible in memory at once but writes it to
 * disk later.
 */
fun saveLastModified(context: Context, lastModified: Long) {
    val editor = context.getSharedPreferences("status", Context.MODE_PRIVATE).edit()
    editor.putLong("lastmodified", lastModified)
    editor.apply()

}

fun saveNotificationEnabled(context: Context, enabled: Boolean) {
    val editor = context.getSharedPreferences("status", Context.MODE_PRIVATE).edit()
    editor.putBoolean("notification_enabled", enabled)
    editor.apply()

}

/**
 * Returns 0 when nothing has been saved yet.
 */
fun getLastModified(context: Context): Long {
    return context.getSharedPreferences("status", Context.MODE_PRIVATE).getLong("lastmodified", 0)
}

fun isNotificationEnabled(context: Context): Boolean {
    // Notifications count as enabled until the user turns them off.
    return context.getSharedPreferences("status", Context.MODE_PRIVATE).getBoolean("notification_enabled", true)
}

/**
 * Both permissions must be granted; a single grant returns false.
 */
fun hasStoragePermissions(context: Context): Boolean {
    return ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
}

/**
 * The folder is joined to the storage root with no separator, so it must start with a slash, as
 * "/StatusSaver" does in getSaved.
 */
private fun loadGalleryItems(context: Context, folder: String = "/Whatsapp/Media/.Statuses"): List<GalleryItem> {
    // Without both storage permissions the gallery is simply empty.
    if (!hasStoragePermissions(context)) {
        return ArrayList<GalleryItem>()
    }

    val path = Environment.getExternalStorageDirectory().toString()+folder
    val directory = File(path)
    val files = ArrayList<GalleryItem>()
    // listFiles returns null when the folder is missing or unreadable, which also yields an empty
    // list.
    val list = directory.listFiles()

    if (list != null) {
        for (file in list) {
            // Only images and mp4 videos are listed, so the .nomedia marker and other entries stay out.
            if (getFileType(file) == GalleryFactory.MediaType.IMAGE || file.extension == "mp4")
                // getFileType runs again here, so a kept "x.mp4" is typed VIDEO and a kept "y.gif"
                // IMAGE.
                files.add(GalleryItem(file.path, getFileType(file)))
        }
    }
    return files
}

/**
 * The check is case-sensitive, so "photo.JPG" is treated as a video.
 */
fun getFileType(file: File): GalleryFactory.MediaType {
    // Any other extension, including none at all, gives VIDEO. That is why loadGalleryItems tests
    // for mp4 separately.
    return if (file.extension == "jpg" || file.extension == "png" ||
            file.extension == "gif") GalleryFactory.MediaType.IMAGE else GalleryFactory.MediaType.VIDEO
}

fun getImages(context: Context): List<GalleryItem> {
    // Keeps only IMAGE items, in whatever order listFiles returned them.
    return loadGalleryItems(context).filter{it.type==GalleryFactory.MediaType.IMAGE }
}

fun saveToGallery(context: Context,tmpFile: File?) {
    try {
        if (tmpFile == null){
            return
        }
        // The copy is named after the source file alone, so "a.jpg" from any folder maps to
        // StatusSaver/a.jpg.
        val dst = File(Environment.getExternalStorageDirectory().toString()+"/StatusSaver/" + tmpFile.name)
        // A copy that already exists is kept, so saving again never removes it.
        if (dst.exists()) {
            return

        } else {
            // With overwrite false, copyTo throws on an existing target. It also creates the
            // StatusSaver folder when that is missing.
            tmpFile.copyTo(dst, false)
            // With no MIME type the scanner takes it from the extension, so videos index as videos.
            MediaScannerConnection.scanFile(context,
                    arrayOf<String>(dst.path), null,
                    EmptyScanListener)

        }
        // A null file or an existing copy returns before this and a caught failure skips it, so
        // none of them logs an event.
        Application.logEvent("Save")
    } catch (e: Exception) {
    }
}

fun deleteFile(context: Context, tmpFile:  File?){
    try {
        if (tmpFile == null){
            return
        }
        val dst = File(Environment.getExternalStorageDirectory().toString()+"/StatusSaver/" + tmpFile.name)
        if (dst.exists()) {
            dst.delete()
        }

        // Scanning runs even when no file existed, so the media store drops any stale entry for
        // that path.
        MediaScannerConnection.scanFile(context,
                arrayOf<String>(dst.path), null,
                LogScanListener)
    } catch (e: Exception) {
    }
    // Sits outside the try, so the event is logged even for a null file or a failed delete.
    Application.logEvent("deleteFile")
}

fun shareFile(context: Context, tmpFile: File?) {
    try {
        if (tmpFile == null){
            return
        }
        val shareIntent = Intent(Intent.ACTION_SEND)
        if (tmpFile.extension == "jpg" || tmpFile.extension == "png" || tmpFile.extension == "gif") {
            // All three image extensions are shared as image/jpeg.
            shareIntent.type = "image/jpeg"
        } else {
            shareIntent.type = "video/*"
        }
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + tmpFile.path))
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)))
    } catch (e: Exception) {
    }
    // Logged even when tmpFile is null or the chooser failed, because it sits outside the try.
    Application.logEvent("share")
}

fun getVideos(context: Context): List<GalleryItem> {
    // Same folder as getImages, keeping only VIDEO items.
    return loadGalleryItems(context).filter{it.type==GalleryFactory.MediaType.VIDEO }
}

/**
 * The saved folder's files, typed like the statuses.
 */
fun getSaved(context: Context): List<GalleryItem> {
    // Unfiltered, so saved images and videos share one tab.
    return loadGalleryItems(context, "/StatusSaver")
}
