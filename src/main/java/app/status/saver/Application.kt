/*
 * Starts OneSignal push notifications and Fabric Crashlytics when the process launches, and offers
 * a static helper that reports named custom events to Answers.
 */
package app.status.saver

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.onesignal.OneSignal

class Application : android.app.Application() {

    override fun onCreate() {
        super.onCreate()
        // Notifications that arrive while the app is in the foreground are still shown as system
        // notifications.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init()

        initCrashlytics()
    }

    private fun initCrashlytics() {
        io.fabric.sdk.android.Fabric.with(this, Crashlytics())
    }

    companion object {
        fun logEvent(event: String) {
            Answers.getInstance().logCustom(CustomEvent(event))
        }
    }

}
