package com.valdetec.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.valdetec.app.data.CatalogTransferEvent
import com.valdetec.app.data.CatalogTransferStatus

/**
 * One notification per catalog transfer, tagged with its id: progress while it runs, then the
 * outcome. A cancelled transfer's notification is removed.
 */
class CatalogDownloadNotifications(context: Context) {
    private val app = context.applicationContext
    private val manager = app.getSystemService(NotificationManager::class.java)

    init {
        manager.createNotificationChannel(
            NotificationChannel(
                "catalog_downloads",
                app.getString(R.string.catalog_download_notifications),
                NotificationManager.IMPORTANCE_LOW
            )
        )
    }

    fun onEvent(event: CatalogTransferEvent) {
        val running = event.status == CatalogTransferStatus.Started || event.status == CatalogTransferStatus.Downloading
        val text = when (event.status) {
            CatalogTransferStatus.Started, CatalogTransferStatus.Downloading -> R.string.downloading_server_catalog
            CatalogTransferStatus.Completed -> R.string.catalog_downloaded
            CatalogTransferStatus.Failed -> R.string.catalog_download_failed_short
            CatalogTransferStatus.TimedOut -> R.string.catalog_download_timed_out
            CatalogTransferStatus.Cancelled -> return manager.cancel(event.transferId, 301)
        }
        val progress = event.progress?.takeIf { running && it.total > 0 }
        val intent = Intent(app, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val notification = NotificationCompat.Builder(app, "catalog_downloads")
            .myCoinsIcon(app)
            .setContentTitle(event.name)
            .setContentText(app.getString(text))
            .setProgress(progress?.total ?: 0, progress?.completed ?: 0, running && progress == null)
            .setOngoing(running)
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .setAutoCancel(!running)
            .setShowWhen(false)
            .setContentIntent(PendingIntent.getActivity(app, 301, intent, PendingIntent.FLAG_IMMUTABLE))
            .build()
        manager.notify(event.transferId, 301, notification)
    }
}
