/*
 * Shows the about screen with a back-arrow toolbar and a label holding the app name plus the
 * installed version name, and logs a screen event on each resume.
 */
package app.status.saver.ui

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import app.status.saver.Application
import app.statustz.saver.R
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : AppCompatActivity() {

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        supportActionBar?.title = getString(R.string.about)

        // Reads this app's own package info; a NameNotFoundException leaves the version label as
        // the layout default.
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName
            tv_app_version.text = getString(R.string.app_name) + " v" + version
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, not just the first open.
        Application.logEvent("AboutActivity")
    }
}
