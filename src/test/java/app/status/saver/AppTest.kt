/*
 * Robolectric tests that drive the app from launch: the start screen, the path without permission,
 * the side drawer and options menu, the settings switch and the boot receiver. They use Fixtures
 * to make files, grant permissions and launch the app. They read outcomes from Robolectric
 * shadows: started and stopped services, started activities, requested permissions, dialogs and
 * log lines. Each test runs in a fresh Robolectric environment, so preferences and grants set in
 * one test do not reach another.
 */
package app.status.saver

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageButton
import android.widget.Switch
import android.widget.TextView
import app.status.saver.receiver.StartUpReceiver
import app.status.saver.service.Observer
import app.status.saver.ui.AboutActivity
import app.status.saver.ui.SettingsActivity
import app.status.saver.util.isNotificationEnabled
import app.status.saver.util.saveNotificationEnabled
import app.statustz.saver.R
import com.crashlytics.android.answers.Answers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The URI that both rate actions must open.
     */
    private val market = "market://details?id=app.statustz.saver"

    /**
     * Takes the next service start recorded on the application and returns its class name, or null
     * when there is none. Each call consumes one entry.
     */
    private fun startedService() = shadowOf(app).nextStartedService?.component?.className

    @Test
    fun startShowsTheImagesOfTheStatusFolder() {
        grantStorage()
        makeFiles(statusDir, "a.jpg", "b.png", "c.mp4")
        val activity = launch()

        // Answers must be non-null, which the Answers stub allows only once Fabric is initialised.
        assertTrue(ShadowLog.getLogsForTag("OneSignal").isNotEmpty())
        assertNotNull(Answers.getInstance())
        // The Answers stub logs "custom event: <name>", so this finds the event named
        // MainActivity.
        assertTrue(ShadowLog.getLogsForTag("Answers").any { it.msg.endsWith("MainActivity") })
        assertEquals(R.id.bottom_nav_image, activity.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId)
        assertEquals(listOf("a.jpg", "b.png"), gridNames(activity).sorted())
        // Notifications default to enabled, so launch is expected to start Observer.
        assertEquals(Observer::class.java.name, startedService())
        // The AdRequest stub fails every load, and after the idle in launch the ad view is
        // expected to be GONE.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.adView).visibility)

        // The toolbar's navigation button starts opening the drawer.
        var drawerState = DrawerLayout.STATE_IDLE
        activity.findViewById<DrawerLayout>(R.id.drawer).addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                drawerState = newState
            }
        })
        // The navigation button is found by type among the toolbar's children; first throws when
        // there is none.
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // STATE_SETTLING is reached as soon as opening begins, without running the animation to
        // its end.
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState)
    }

    @Test
    fun withoutStoragePermissionItAsksAndListsNothing() {
        makeFiles(statusDir, "a.jpg")
        // Notifications are off, so launch has no reason to start Observer, and the null check
        // below shows that nothing else was started.
        saveNotificationEnabled(app, false)
        val activity = launch()
        // No permission was granted, so loadGalleryItems returns an empty list even though a.jpg
        // exists.
        assertEquals(listOf<String>(), gridNames(activity))
        // Both permissions are asked for in one request.
        assertEquals(setOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE),
                shadowOf(activity).lastRequestedPermission.requestedPermissions.toSet())
        assertNull(startedService())
    }

    @Test
    fun drawerSharesRatesAndOpensAboutAndSettings() {
        grantStorage()
        val activity = launch()
        val started = shadowOf(activity)
        val menu = activity.findViewById<NavigationView>(R.id.sideNav).menu
        menu.performIdentifierAction(R.id.side_nav_share, 0)
        // Share opens a chooser, and the wrapped ACTION_SEND intent sits in EXTRA_INTENT.
        val send = started.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=app.statustz.saver"))

        menu.performIdentifierAction(R.id.side_nav_rate, 0)
        assertEquals(market, started.nextStartedActivity.dataString)

        menu.performIdentifierAction(R.id.side_nav_about, 0)
        // The recorded intent starts a real AboutActivity so its version text can be checked.
        val about = Robolectric.buildActivity(AboutActivity::class.java, started.nextStartedActivity).setup().get()
        assertEquals("Status Files v1.0", about.findViewById<TextView>(R.id.tv_app_version).text.toString())

        menu.performIdentifierAction(R.id.side_nav_settings, 0)
        assertEquals(SettingsActivity::class.java.name, started.nextStartedActivity.component!!.className)

        // Without a store app, rate does nothing further.
        shadowOf(app).checkActivities(true)
        // checkActivities(true) makes startActivity fail for intents that no installed activity
        // handles, and nothing here handles the market URI.
        menu.performIdentifierAction(R.id.side_nav_rate, 0)
        // No start is recorded, and nothing is thrown out of performIdentifierAction.
        assertNull(started.nextStartedActivity)
    }

    @Test
    fun optionsMenuShowsHelpAndRates() {
        // No storage grant is made; help and rate do not depend on it.
        val activity = launch()
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        menu.performIdentifierAction(R.id.menu_help, 0)
        // The latest dialog is the help dialog, and its message view must hold the instruction
        // string.
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(activity.getString(R.string.instruction), message.text.toString())
        menu.performIdentifierAction(R.id.menu_rate, 0)
        assertEquals(market, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun settingsSwitchTurnsNotificationsAndObserverOnAndOff() {
        // Starting from off, the first click turns notifications on and the second turns them off,
        // so both directions are checked.
        saveNotificationEnabled(app, false)
        val switch = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
                .findViewById<Switch>(R.id.switchNotification)
        assertFalse(switch.isChecked)
        switch.performClick()
        assertTrue(isNotificationEnabled(app))
        assertEquals(Observer::class.java.name, startedService())
        switch.performClick()
        assertFalse(isNotificationEnabled(app))
        // Turning the switch off calls stopService, which Robolectric records on the application.
        assertEquals(Observer::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun bootStartsObserverWhenNotificationsAreEnabledAndNoneRuns() {
        // Sent as a real broadcast, so the receiver's manifest registration is tested too; idle
        // lets it be delivered.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle()
        assertEquals(Observer::class.java.name, startedService())

        // The next three calls cover the cases that must start nothing: another action,
        // notifications off, and an Observer already running.
        StartUpReceiver().onReceive(app, Intent(Intent.ACTION_BATTERY_LOW))
        saveNotificationEnabled(app, false)
        StartUpReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        saveNotificationEnabled(app, true)
        val running = Robolectric.buildService(Observer::class.java).create().startCommand(0, 1)
        StartUpReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // One null check covers all three calls, because nextStartedService would return any start
        // they made.
        assertNull(startedService())
        running.destroy()
    }
}
