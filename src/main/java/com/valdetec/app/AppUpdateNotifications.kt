package com.valdetec.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.valdetec.app.data.AppRelease

/**
 * App update notifications: one for an available, ready or failed update (201) and one for the
 * download's progress (202). A tap opens the update screen.
 */
class AppUpdateNotifications(context: Context) {
    private val app = context.applicationContext
    private val manager = app.getSystemService(NotificationManager::class.java)
    private var shownPercent = -1

    init {
        manager.createNotificationChannel(
            NotificationChannel("app_updates", app.getString(R.string.update_notifications), NotificationManager.IMPORTANCE_DEFAULT)
        )
        manager.createNotificationChannel(
            NotificationChannel(
                "app_update_downloads",
                app.getString(R.string.update_download_notification_channel),
                NotificationManager.IMPORTANCE_LOW
            )
        )
    }

    fun available(release: AppRelease) =
        status(R.string.update_available_title, app.getString(R.string.update_notification_text, release.versionName))

    fun ready(release: AppRelease) {
        clearDownload()
        status(R.string.update_ready_title, app.getString(R.string.update_notification_ready, release.versionName))
    }

    fun failed(release: AppRelease) {
        clearDownload()
        status(R.string.update_download_failed, app.getString(R.string.update_notification_retry, release.versionName))
    }

    /**
     * Reposts only when the whole percentage changed, unless [force] is set. A [complete] transfer
     * shows an open-ended bar while the file is verified.
     */
    fun progress(release: AppRelease, bytes: Long, complete: Boolean = false, force: Boolean = false) {
        val percent = (bytes.coerceIn(0, release.sizeBytes) * 100 / release.sizeBytes).toInt()
        if (!force && !complete && percent == shownPercent) return
        shownPercent = percent
        val notification = builder("app_update_downloads")
            .setContentTitle(app.getString(R.string.update_downloading))
            .setContentText(
                if (complete) app.getString(R.string.update_verifying)
                else app.getString(R.string.update_notification_progress, release.versionName, percent)
            )
            .setProgress(100, percent, complete)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .build()
        manager.notify(202, notification)
    }

    fun clearDownload() {
        shownPercent = -1
        manager.cancel(202)
    }

    /** Removes the status notification once the user has opened the update screen. */
    fun dismiss() {
        manager.cancel(201)
    }

    fun clear() {
        clearDownload()
        dismiss()
    }

    private fun status(title: Int, text: String) {
        manager.notify(201, builder("app_updates").setContentTitle(app.getString(title)).setContentText(text).setAutoCancel(true).build())
    }

    private fun builder(channel: String): NotificationCompat.Builder {
        val intent = Intent(app, MainActivity::class.java)
            .setAction("app.mycoins.OPEN_APP_UPDATE")
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return NotificationCompat.Builder(app, channel)
            .myCoinsIcon(app)
            .setContentIntent(PendingIntent.getActivity(app, 201, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .setShowWhen(false)
    }
}
