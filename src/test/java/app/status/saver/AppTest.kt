package app.status.saver

import android.support.v7.widget.RecyclerView
import android.view.View
import app.status.saver.gallery.GalleryAdapter
import app.status.saver.service.Observer
import app.status.saver.ui.GalleryFragment
import app.status.saver.ui.MainActivity
import app.statustz.saver.R
import com.crashlytics.android.answers.Answers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startShowsTheImagesOfTheStatusFolder() {
        grantStorage()
        makeFiles(statusDir, "a.jpg", "b.png", "c.mp4")
        val activity = launch()

        assertTrue(ShadowLog.getLogsForTag("OneSignal").isNotEmpty())
        assertNotNull(Answers.getInstance())
        assertEquals(listOf("a.jpg", "b.png"), gridNames(activity).sorted())
        assertEquals(Observer::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.adView).visibility)
    }
}
