/*
 * Runs as a sticky started service that polls the status folder every five seconds on a Handler
 * and raises a notification when a file there is newer than a stored timestamp. When the stored
 * value is zero, a pass only records the newest modification time as a baseline. Later passes
 * compare against that value and save the newer time before notifying. The companion instance
 * field marks the live service: onStartCommand sets it, onDestroy clears it, and the polling loop
 * stops once it no longer points at this service. Other components read it through observer to
 * avoid starting a second copy.
 */
package app.status.saver.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import app.status.saver.ui.MainActivity
import app.status.saver.util.getLastModified
import app.status.saver.util.hasStoragePermissions
import app.status.saver.util.saveLastModified
import app.statustz.saver.R
import java.io.File

class Observer : Service() {
    /**
     * Used both as the notification id and as the PendingIntent request code, so each new alert
     * replaces the previous one rather than stacking.
     */
    private val notificationId = 101
    /**
     * Channel id for Android 8+; the same string is passed to the builder, so notifications land
     * in the channel created below.
     */
    private val channelId = "miscelleneous"

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        instance = this

        // Handler() binds to the calling thread's looper, which for onStartCommand is the main
        // thread, so the file checks run there.
        val handler = Handler()
        // Polls the status folder every 5 seconds and notifies when newer files appear
        handler.post(object : Runnable {
            override fun run() {
                // A destroyed service stops polling.
                if (instance !== this@Observer) return
                if (hasStoragePermissions(this@Observer)) {
                    val statusDir = File(Environment.getExternalStorageDirectory().toString() + "/Whatsapp/Media/.Statuses")
                    val lastModified = getLastModified(this@Observer)

                    if (!statusDir.exists()) {
                        statusDir.mkdirs()
                    }

                    val files = statusDir.list()
                    if (files != null) {
                        // Example: with 2000 stored and files at 1500 and 3000, the 3000 file
                        // saves 3000 and notifies once; break leaves the loop, so one pass gives
                        // at most one alert.
                        if (lastModified != 0L) {
                            for (file in files) {
                                val cFile = File(statusDir.path + "/" + file)
                                if (cFile.lastModified() > lastModified) {
                                    saveLastModified(this@Observer, cFile.lastModified())
                                    showNotification()
                                    break
                                }
                            }
                        } else {
                            // Zero means no baseline yet, so record the newest time without
                            // notifying; an empty folder saves 0 and stays in this mode.
                            var recent: Long = 0
                            for (file in files) {
                                val cFile = File(statusDir.path + "/" + file)
                                recent = Math.max(cFile.lastModified(), recent)
                            }
                            saveLastModified(this@Observer, recent)
                        }
                    }
                    // A folder that can't be listed is tried again on the next pass.
                    handler.postDelayed(this, 5000)
                } else {
                    handler.postDelayed(this, 5000)
                }
            }
        })

        // START_STICKY asks the system to recreate the service after it is killed, which restarts
        // polling through onStartCommand.
        return Service.START_STICKY
    }

    private fun showNotification() {
        createNotificationChannel()

        val context: Context = this

        val resultIntent = Intent(context, MainActivity::class.java)
        val resultPendingIntent = PendingIntent.getActivity(context, notificationId, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT, null)

        val notification = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(getString(R.string.new_image_video_available))
                .setContentText(getString(R.string.click_to_save_them))
                .setContentIntent(resultPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .build()


        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(notificationId, notification)
    }

    private fun createNotificationChannel() {
        // Create the NotificationChannel, only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.channel_name)
            val description = getString(R.string.channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, name, importance)
            channel.description = description
            // Register the channel with the system
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    companion object {
        private var instance: Observer? = null

        val observer: Observer?
            get() = instance
    }
}
