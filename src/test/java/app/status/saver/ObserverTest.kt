/*
 * Robolectric tests of the Observer service polling the status folder. The first pass only records
 * the newest modification time. A later pass that finds a newer file posts notification 101, and a
 * destroyed service posts nothing more. nextPass advances the main looper by five seconds, which
 * the tests rely on to run the next pass.
 */
package app.status.saver

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import app.status.saver.service.Observer
import app.status.saver.ui.MainActivity
import app.status.saver.util.getLastModified
import app.statustz.saver.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ObserverTest {

    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications = shadowOf(manager)

    /**
     * Sets an explicit modification time in milliseconds so the order between files is fixed.
     */
    private fun addFile(name: String, time: Long) = makeFiles(statusDir, name)[0].setLastModified(time)

    private fun nextPass() = ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)

    @Test
    fun aNewerFileOnALaterPassPostsNotification101UntilStopped() {
        grantStorage()
        addFile("a.jpg", 1_000_000)
        val service = Robolectric.buildService(Observer::class.java).create().startCommand(0, 1)
        idle()
        // The first pass stores the time but posts nothing, so files present at start never
        // notify.
        assertEquals(1_000_000, getLastModified(app))
        assertEquals(0, notifications.size())

        addFile("b.mp4", 2_000_000)
        nextPass()
        val notification = notifications.getNotification(101)
        assertEquals(app.getString(R.string.new_image_video_available), notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        assertEquals(2_000_000, getLastModified(app))

        service.destroy()
        // cancelAll clears the earlier notification, so the size check sees only posts made after
        // destroy.
        manager.cancelAll()
        addFile("c.mp4", 3_000_000)
        nextPass()
        assertEquals(0, notifications.size())
    }

    @Test
    fun withoutStoragePermissionItScansNothingAndTriesAgain() {
        addFile("a.jpg", 1_000_000)
        val service = Robolectric.buildService(Observer::class.java).create().startCommand(0, 1)
        idle()
        // Without permission the folder lists as empty, so nothing is stored and the default 0
        // comes back.
        assertEquals(0, getLastModified(app))
        grantStorage()
        // The service keeps polling, so the first pass after the grant records the file.
        nextPass()
        assertEquals(1_000_000, getLastModified(app))
        service.destroy()
    }
}
