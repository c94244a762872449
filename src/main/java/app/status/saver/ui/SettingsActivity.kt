/*
 * Shows a settings screen whose one switch stores whether notifications are on and starts or stops
 * the Observer service to match. The switch starts from the stored value. Each change is saved
 * before the service is touched.
 */
package app.status.saver.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import app.status.saver.Application
import app.status.saver.service.Observer
import app.status.saver.util.isNotificationEnabled
import app.status.saver.util.saveNotificationEnabled
import app.statustz.saver.R
import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        supportActionBar?.title = getString(R.string.settings)

        switchNotification.isChecked = isNotificationEnabled(this)
        // Observer runs exactly while notifications are enabled.
        switchNotification.setOnCheckedChangeListener { _, enabled ->
            saveNotificationEnabled(this, enabled)
            val intent = Intent(this, Observer::class.java)
            // When Observer.observer is already set, no start is requested, so turning the switch
            // on leaves the running service as it is.
            if (!enabled) {
                stopService(intent)
            } else if (Observer.observer == null) {
                startService(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning to this screen counts again.
        Application.logEvent("SettingsActivity")
    }
}
