/*
 * After boot, starts the Observer service when no instance is running and notifications are
 * enabled.
 */
package app.status.saver.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.status.saver.service.Observer
import app.status.saver.util.isNotificationEnabled

class StartUpReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action != null) {
            if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
                // This is the same check MainActivity uses, so a running service is not started
                // twice; context is assumed non-null here.
                if (Observer.observer == null && isNotificationEnabled(context!!)) {
                    context.startService(Intent(context, Observer::class.java))
                }
            }
        }
    }
}
