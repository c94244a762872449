/*
 * Robolectric tests of the three gallery tabs, the grid's actions and the full-screen screen, run
 * over files made before each test. The status folder holds two images, one mp4, an upper-case
 * "d.JPG" and a .nomedia marker, and the saved folder holds s.png. Each tab's expected list
 * therefore follows from FileUtils' extension rules. Intents that the grid starts are captured and
 * fed to a real FullScreenActivity. Delete results are passed back with receiveResult to check
 * that the grid reloads.
 */
package app.status.saver

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import app.status.saver.model.GalleryItem
import app.status.saver.ui.FullScreenActivity
import app.status.saver.ui.GalleryFragment.GalleryFactory.MediaType
import app.statustz.saver.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GalleryTest {

    @Before
    fun setUp() {
        grantStorage()
        makeFiles(statusDir, "a.jpg", "b.gif", "c.mp4", "d.JPG", ".nomedia")
        makeFiles(savedDir, "s.png")
    }

    private fun visible(cell: View, id: Int) = cell.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun eachTabListsItsFilesWithItsActions() {
        val activity = launch()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNav)
        // Sorted because listFiles gives no fixed order.
        assertEquals(listOf("a.jpg", "b.gif"), gridNames(activity).sorted())
        val image = cell(activity, 0)
        // Status images show full screen, download and share, but neither delete nor play.
        assertEquals(listOf(true, true, true, false, false),
                listOf(R.id.ivFullScreen, R.id.ivDownload, R.id.ivShare, R.id.ivDelete, R.id.ivPlay).map { visible(image, it) })

        nav.selectedItemId = R.id.bottom_nav_video
        // Neither the .nomedia marker nor "d.JPG" (the check is case-sensitive) is an image or mp4 video.
        assertEquals(listOf("c.mp4"), gridNames(activity))
        assertTrue(visible(cell(activity, 0), R.id.ivPlay))

        nav.selectedItemId = R.id.bottom_nav_saved
        // getSaved reads only StatusSaver, so the status files stay out.
        assertEquals(listOf("s.png"), gridNames(activity))
        val saved = cell(activity, 0)
        // Saved cells hide download and share and show delete.
        assertEquals(listOf(false, false, true), listOf(R.id.ivDownload, R.id.ivShare, R.id.ivDelete).map { visible(saved, it) })

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container)
        // Selecting the tab that is already selected must keep the same fragment rather than
        // replace it.
        nav.selectedItemId = R.id.bottom_nav_saved
        idle()
        assertSame(fragment, activity.supportFragmentManager.findFragmentById(R.id.container))
    }

    @Test
    fun galleryItemGoesToJsonAndBack() {
        // Round trip through toJson and fromJson; a null string gives null rather than an
        // exception.
        val item = GalleryItem.fromJson(GalleryItem("/x/c.mp4", MediaType.VIDEO).toJson())!!
        assertEquals(listOf("/x/c.mp4", MediaType.VIDEO), listOf(item.src, item.type))
        assertNull(GalleryItem.fromJson(null))
    }

    /**
     * Unwraps a chooser and fails the test when the intent is not one.
     */
    private fun chosen(intent: Intent): Intent {
        assertEquals(Intent.ACTION_CHOOSER, intent.action)
        return intent.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun downloadAndShareFromTheGrid() {
        val activity = launch()
        // The position is looked up by name because the grid's order follows listFiles.
        val image = cell(activity, gridNames(activity).indexOf("a.jpg"))
        image.findViewById<View>(R.id.ivDownload).performClick()
        // The copy's text "a.jpg" is what makeFiles wrote, which proves the status file was
        // copied.
        assertEquals("a.jpg", File(savedDir, "a.jpg").readText())
        assertEquals(activity.getString(R.string.saved_to), ShadowToast.getTextOfLatestToast())
        // Only the copied path reached the media scanner.
        assertEquals(setOf(File(savedDir, "a.jpg").path), ShadowMediaScannerConnection.getSavedPaths())
        // A second download keeps the copy.
        image.findViewById<View>(R.id.ivDownload).performClick()
        // The second click returns early in saveToGallery because the copy exists.
        assertTrue(File(savedDir, "a.jpg").exists())

        image.findViewById<View>(R.id.ivShare).performClick()
        val send = chosen(shadowOf(activity).nextStartedActivity)
        // The jpg is shared as image/jpeg with a file URI of the status file itself, not of the
        // saved copy.
        assertEquals(listOf(Intent.ACTION_SEND, "image/jpeg", Uri.parse("file://" + File(statusDir, "a.jpg").path)),
                listOf(send.action, send.type, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)))
    }

    @Test
    fun fullScreenShowsTheItemAndSavesAndSharesIt() {
        val main = launch()
        cell(main, gridNames(main).indexOf("a.jpg")).findViewById<View>(R.id.ivFullScreen).performClick()
        val intent = shadowOf(main).nextStartedActivity
        val src = File(statusDir, "a.jpg").path
        assertEquals(FullScreenActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf(src, MediaType.IMAGE), GalleryItem.fromJson(intent.getStringExtra("IMAGE"))!!.let { listOf(it.src, it.type) })
        // TNAME equals the path, so the cell's transition name is its file path; SAVED is false on
        // the image tab.
        assertEquals(listOf(src, false), listOf(intent.getStringExtra("TNAME"), intent.getBooleanExtra("SAVED", true)))

        val image = Robolectric.buildActivity(FullScreenActivity::class.java, intent).setup().get()
        val ivImage = image.findViewById<ImageView>(R.id.ivImage)
        assertEquals("a.jpg", image.findViewById<Toolbar>(R.id.toolbar).title)
        // Glide keeps its request in the target view's tag, so a non-null tag shows that a load
        // began.
        assertNotNull(ivImage.tag)
        assertEquals(View.GONE, image.findViewById<View>(R.id.vb).visibility)

        // Built with only a VIDEO extra, so FullScreenActivity must accept either key.
        val video = Robolectric.buildActivity(FullScreenActivity::class.java, Intent()
                .putExtra("VIDEO", GalleryItem(File(statusDir, "c.mp4").path, MediaType.VIDEO).toJson())).setup().get()
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.ivImage, R.id.vb).map { video.findViewById<View>(it).visibility })
        val menu = video.findViewById<Toolbar>(R.id.toolbar).menu
        // With no SAVED extra, this item saves the file; in saved mode the same id deletes it, as
        // the last test shows.
        menu.performIdentifierAction(R.id.menu_save, 0)
        assertEquals("c.mp4", File(savedDir, "c.mp4").readText())
        assertEquals(video.getString(R.string.saved_to), ShadowToast.getTextOfLatestToast())
        menu.performIdentifierAction(R.id.menu_share, 0)
        assertEquals("video/*", chosen(shadowOf(video).nextStartedActivity).type)
    }

    @Test
    fun deleteFromTheSavedGridAndFromFullScreen() {
        // A second saved file, so the saved tab starts with two items.
        makeFiles(savedDir, "t.mp4")
        val main = launch()
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.bottom_nav_saved
        cell(main, gridNames(main).indexOf("t.mp4")).findViewById<View>(R.id.ivDelete).performClick()
        assertFalse(File(savedDir, "t.mp4").exists())
        // The delete reloads the grid, and only s.png remains.
        assertEquals(listOf("s.png"), gridNames(main))
        assertEquals(main.getString(R.string.deleted), ShadowToast.getTextOfLatestToast())

        // Clicking the whole cell also opens full screen, this time for a result.
        cell(main, 0).performClick()
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        assertTrue(intent.getBooleanExtra("SAVED", false))
        val full = Robolectric.buildActivity(FullScreenActivity::class.java, intent).setup().get()
        val menu = full.findViewById<Toolbar>(R.id.toolbar).menu
        // In saved mode the first menu item carries the delete icon.
        assertEquals(R.drawable.ic_delete_white_24dp, shadowOf(menu.getItem(0).icon).createdFromResId)
        menu.performIdentifierAction(R.id.menu_save, 0)
        assertFalse(File(savedDir, "s.png").exists())
        // GalleryFragment.onActivityResult reloads only on RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(full).resultCode)
        assertTrue(full.isFinishing)
        // The result is delivered by hand, after which the reloaded grid is empty.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null)
        assertEquals(listOf<String>(), gridNames(main))
    }
}
