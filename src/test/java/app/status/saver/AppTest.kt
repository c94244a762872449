package app.status.saver

import android.content.Intent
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
    }

    @Test
    fun startShowsTheImagesOfTheStatusFolder() {
        grantStorage()
        makeFiles(statusDir, "a.jpg", "b.png", "c.mp4")
        val activity = launch()

        assertTrue(ShadowLog.getLogsForTag("OneSignal").isNotEmpty())
        assertNotNull(Answers.getInstance())
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as GalleryFragment
        val adapter = activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as GalleryAdapter
        assertEquals(listOf("a.jpg", "b.png"), adapter.list.map { java.io.File(it.src).name }.sorted())
        assertEquals(Observer::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.adView).visibility)
    }
}
