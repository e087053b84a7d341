/*
 * Builds the app's notifications for direct messages, friend requests, admin reports, catalog
 * suggestions and report verdicts. It also keeps a combined unread notification, a group summary
 * and the launcher badge count in step with them. update() takes a CommunityNotificationSummary
 * and, under a lock shared by all instances, first posts or cancels the per-section notifications,
 * then the report-result one. Dismissals from dismiss() and "already notified" markers live in a
 * private preferences file keyed by user, so later updates keep dismissed sections out of their
 * own notification and alert only on new items. Every notification goes through post(), and
 * updateGroupSummary() then rebuilds the summary from what is showing.
 */
package com.valdetec.app

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationCompat
import com.valdetec.app.data.CommunityNotificationSummary
import com.valdetec.app.data.UserReport

/**
 * Instances hold no state of their own beyond system handles, so any number can be created; what
 * must survive between them lives in the preferences file and in the notification manager.
 */
internal class MessageNotifications(context: Context) {
    /**
     * Keeping the application context means an instance never holds an activity, which is also why
     * each startActivity call below needs FLAG_ACTIVITY_NEW_TASK.
     */
    private val app = context.applicationContext
    private val manager = app.getSystemService(NotificationManager::class.java)
    /**
     * Keys are per user: dismissed_* and notified_* section markers, and
     * notified_result_<user>_<report id> holding the resolvedAt value last announced for that
     * report.
     */
    private val preferences = app
        .getSharedPreferences("message_notifications", Context.MODE_PRIVATE)

    init {
        // On Android 8 and later a channel must exist before anything is posted to it, so channels
        // are registered as soon as the object is built.
        createChannels()
    }

    /**
     * Registering a channel id that already exists keeps the settings the user chose for it, so
     * calling this again from updateCounts is harmless.
     */
    private fun createChannels() {
        manager.createNotificationChannel(
            NotificationChannel(
                "direct_messages",
                app.getString(R.string.messages),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                setShowBadge(true)
            }
        )
        manager.createNotificationChannel(
            NotificationChannel(
                "friend_requests",
                app.getString(R.string.friend_request_notifications),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                setShowBadge(true)
            }
        )
        manager.createNotificationChannel(
            NotificationChannel(
                "unread_notifications",
                app.getString(R.string.unread_notifications),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                setShowBadge(true)
            }
        )
        manager.createNotificationChannel(
            NotificationChannel(
                "admin_reports",
                app.getString(R.string.user_reports),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                setShowBadge(true)
            }
        )
        manager.createNotificationChannel(
            NotificationChannel(
                "report_results",
                app.getString(R.string.report_result_notifications),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                setShowBadge(true)
            }
        )
        manager.createNotificationChannel(
            NotificationChannel(
                "catalog_suggestions",
                app.getString(R.string.catalog_suggestions),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                setShowBadge(true)
            }
        )
    }

    /**
     * Notification permission is a runtime grant only from Android 13 (TIRAMISU); below that this
     * is true and only areNotificationsEnabled() can block posting.
     */
    fun hasPermission(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            app.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * Checks only the messages, friend requests and combined channels; the admin, suggestion and
     * report-result channels do not affect the result.
     */
    fun settingsEnabled(): Boolean =
        hasPermission() &&
            manager.areNotificationsEnabled() &&
            listOf("direct_messages", "friend_requests", "unread_notifications")
                .all(::badgeAllowed)

    /**
     * If no activity handles the per-app notification settings action, falls back to the general
     * app details screen for this package.
     */
    fun openSettings() {
        val appSettings = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, app.packageName)
        try {
            app.startActivity(appSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (_: ActivityNotFoundException) {
            app.startActivity(
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:${app.packageName}")
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /**
     * Cancels everything this class posts except the report result (106), which only clear()
     * removes.
     */
    private fun cancelNotifications() {
        manager.cancel(101)
        manager.cancel(102)
        manager.cancel(103)
        manager.cancel(104)
        manager.cancel(107)
        manager.cancel(105)
    }

    /**
     * Runs under the same lock as update() so a wipe cannot interleave with a repost.
     */
    fun clear() {
        synchronized(notificationUpdateLock) {
            clearCounts()
            manager.cancel(106)
        }
    }

    private fun clearCounts() {
        cancelNotifications()
        // Passes true, the same flag updateCounts forwards as refreshBadge.
        LauncherBadge.update(app, 0, true)
    }

    /**
     * Records that the user has seen a section up to latestId, then removes that section's
     * notification and the combined one. When either id is null nothing is stored, but the cancels
     * still happen.
     */
    fun dismiss(
        userId: String?,
        latestId: String?,
        section: NotificationSection = NotificationSection.Messages
    ) {
        if (userId != null && latestId != null) {
            // updateCounts reads dismissed_, dismissed_friends_, dismissed_reports_ and
            // dismissed_suggestions_ followed by the user id, so the section prefix must produce
            // those keys for the dismissal to hold on the next update.
            preferences
                .edit()
                .putString(section.dismissedPrefix + userId, latestId)
                .apply()
        }
        manager.cancel(section.notificationId)
        // The next update() rebuilds the combined notification and may fold the just-dismissed
        // section's count into it.
        manager.cancel(103)
        // The summary is rebuilt from the section notifications still showing, without the one
        // just cancelled and without 103, which is not in groupedNotificationIds; with fewer than
        // two left it is removed.
        val remainingNotifications = manager
            .activeNotifications
            .filter { it.id in groupedNotificationIds && it.id != section.notificationId }
        updateGroupSummary(remainingNotifications.map { it.notification })
    }

    /**
     * Posts at most one verdict notification: the newest result not yet announced at its current
     * resolvedAt.
     */
    private fun updateReportResults(
        userId: String,
        results: List<UserReport>,
    ) {
        // Unlike updateCounts, this returns without cancelling, so a verdict already shown stays
        // until clear() or the user removes it.
        if (!hasPermission() || !manager.areNotificationsEnabled()) return
        // A result is unseen when no marker is stored for it or its resolvedAt differs, so a
        // report resolved again is announced again.
        val unseen = results.filter { result ->
            preferences.getString("notified_result_${userId}_${result.id}", null) !=
                result.resolvedAt.toString()
        }
        // Ties on resolvedAt go to the larger id: unseen (100, "a") and (100, "b") give marker
        // "100:b" and b's verdict in the text.
        val newest = unseen.maxWithOrNull(compareBy(UserReport::resolvedAt).thenBy(UserReport::id))
        try {
            // A missing channel also passes, since null is not IMPORTANCE_NONE; when the channel
            // is blocked, results stay unmarked and are announced once it is enabled again.
            if (newest != null &&
                manager.getNotificationChannel("report_results")?.importance != NotificationManager.IMPORTANCE_NONE
            ) {
                post(
                    id = 106,
                    channel = "report_results",
                    userId = userId,
                    latestId = "${newest.resolvedAt}:${newest.id}",
                    section = NotificationSection.ReportResult,
                    title = app.getString(R.string.report_result_notification_title),
                    text = app.getString(R.string.report_verdict_summary, newest.verdict),
                    count = 1,
                    quiet = false
                )
                // All unseen results are marked, not just the one shown, so older verdicts from
                // the same batch are never announced later.
                preferences.edit().apply {
                    unseen.forEach { putString(
                        "notified_result_${userId}_${it.id}",
                        it.resolvedAt.toString()
                    ) }
                }.apply()
            }
            // Reads back what the manager actually shows, so the summary covers what updateCounts
            // just posted; here the combined notification 103 is among the candidates.
            val activeNotifications = manager.activeNotifications
                .filter { it.id in groupedNotificationIds || it.id == 103 }
            updateGroupSummary(activeNotifications.map { it.notification })
        } catch (exception: SecurityException) {
            Log.w("Coins", "Report result notification permission changed", exception)
        }
    }

    // Markers have the form "timestamp:id"; falls back to plain inequality when no timestamp can be read.
    private fun isNewerMarker(marker: String, previous: String?): Boolean {
        if (previous == null) return true
        // substringBefore returns the whole string when there is no colon, so "500" reads as time
        // 500.
        val markerTime = marker.substringBefore(':').toLongOrNull()
        val previousTime = previous.substringBefore(':').toLongOrNull()
        if (markerTime == null || previousTime == null) return marker != previous
        // Equal times compare the id parts as strings: "1700:b" is newer than "1700:a", while
        // "1699:z" is not newer than "1700:a".
        return markerTime > previousTime ||
            (markerTime == previousTime && marker.substringAfter(':') > previous.substringAfter(':'))
    }

    fun update(
        userId: String,
        summary: CommunityNotificationSummary,
        refreshBadge: Boolean = false,
    ) {
        // Counts run first so the report-result pass, once past its permission check, rebuilds the
        // group summary last from the final set.
        synchronized(notificationUpdateLock) {
            updateCounts(userId, summary, refreshBadge)
            updateReportResults(userId, summary.reportResults)
        }
    }

    private fun updateCounts(
        userId: String,
        summary: CommunityNotificationSummary,
        refreshBadge: Boolean
    ) {
        // Destructuring follows the component order of CommunityNotificationSummary: unread count
        // and marker, friend requests and marker, admin reports and marker.
        val (unread, unreadLatest, friendRequests, friendLatest, adminReports, reportLatest) = summary
        val (catalogSuggestions, suggestionLatest) = summary.suggestions
        // With nothing to show or no way to show it, the count notifications and the badge are
        // cleared; the report-result notification is left alone.
        if ((unread <= 0 && friendRequests <= 0 && adminReports <= 0 && catalogSuggestions <= 0) || !hasPermission() ||
            !manager.areNotificationsEnabled()
        ) {
            clearCounts()
            return
        }
        try {
            createChannels()
            // A badge refresh cancels everything so each notification is posted anew and launchers
            // recount; the quiet flags below keep these reposts from alerting.
            if (refreshBadge) cancelNotifications()
        // Messages and friend requests stay dismissed only while the latest id equals the stored
        // one exactly; any other id, older or newer, brings them back.
        val dismissedMessages =
            unreadLatest != null &&
            preferences.getString("dismissed_$userId", null) == unreadLatest
        val dismissedFriendRequests =
            friendLatest != null &&
            preferences.getString("dismissed_friends_$userId", null) == friendLatest
        val newFriendRequest =
            friendLatest != null &&
            preferences.getString("notified_friends_$userId", null) != friendLatest
        // Reports and suggestions stay dismissed until a newer marker arrives: remembered "200:x"
        // with latest "150:y" stays dismissed.
        val rememberedReportMarker = preferences.getString("dismissed_reports_$userId", null)
        val dismissedAdminReports = reportLatest != null &&
            rememberedReportMarker != null &&
            !isNewerMarker(reportLatest, rememberedReportMarker)
        // With no announced marker stored yet, any report marker counts as new.
        val newAdminReport = reportLatest != null &&
            isNewerMarker(
                reportLatest,
                preferences.getString("notified_reports_$userId", null)
            )
        val rememberedSuggestionMarker = preferences.getString("dismissed_suggestions_$userId", null)
        val dismissedCatalogSuggestions = suggestionLatest != null &&
            rememberedSuggestionMarker != null &&
            !isNewerMarker(suggestionLatest, rememberedSuggestionMarker)
        val newCatalogSuggestion = suggestionLatest != null &&
            isNewerMarker(suggestionLatest, preferences.getString("notified_suggestions_$userId", null))
        val active = mutableListOf<Notification>()
        if (unread > 0 && !dismissedMessages) {
            active += post(
                id = 101,
                channel = "direct_messages",
                userId = userId,
                latestId = unreadLatest,
                section = NotificationSection.Messages,
                title = app.getString(R.string.messages),
                text = app.getString(R.string.message_notifications_unread, unread),
                count = unread,
                quiet = false,
            )
        } else {
            manager.cancel(101)
        }
        if (friendRequests > 0 && !dismissedFriendRequests) {
            active += post(
                id = 102,
                channel = "friend_requests",
                userId = userId,
                latestId = friendLatest,
                section = NotificationSection.Friends,
                title = app.getString(R.string.friend_request_notifications),
                text = app.getString(
                    R.string.friend_requests_pending,
                    friendRequests
                ),
                count = friendRequests,
                quiet = refreshBadge || !newFriendRequest,
            )
            // The friend marker is rewritten on each post, so a request alerts once and later
            // updates with the same marker stay quiet.
            preferences.edit().putString("notified_friends_$userId", friendLatest).apply()
        } else {
            manager.cancel(102)
        }
        if (adminReports > 0 && !dismissedAdminReports) {
            active += post(
                id = 104,
                channel = "admin_reports",
                userId = userId,
                latestId = reportLatest,
                section = NotificationSection.Reports,
                title = app.getString(R.string.report_notifications_title),
                text = app.getString(R.string.report_notifications_pending, adminReports),
                count = adminReports,
                quiet = refreshBadge || !newAdminReport,
            )
            // Report and suggestion markers only move forward, so an older marker in a later
            // summary cannot make an old item count as new again.
            if (newAdminReport) {
                preferences.edit().putString("notified_reports_$userId", reportLatest).apply()
            }
        } else {
            manager.cancel(104)
        }
        if (catalogSuggestions > 0 && !dismissedCatalogSuggestions) {
            active += post(
                id = 107,
                channel = "catalog_suggestions",
                userId = userId,
                latestId = suggestionLatest,
                section = NotificationSection.Suggestions,
                title = app.getString(R.string.suggestion_notification_title),
                text = app.getString(R.string.suggestion_notifications_pending, catalogSuggestions),
                count = catalogSuggestions,
                quiet = refreshBadge || !newCatalogSuggestion,
            )
            if (newCatalogSuggestion) {
                preferences.edit().putString("notified_suggestions_$userId", suggestionLatest).apply()
            }
        } else {
            manager.cancel(107)
        }
        // Sections whose own notification was dismissed are shown in the combined unread notification.
        val advertisedMessages = if (dismissedMessages) unread else 0
        val advertisedRequests = if (dismissedFriendRequests) friendRequests else 0
        val advertisedReports = if (dismissedAdminReports) adminReports else 0
        val advertisedSuggestions = if (dismissedCatalogSuggestions) catalogSuggestions else 0
        // Summed as Long and clamped to Int.MAX_VALUE so large counts cannot overflow. Example:
        // dismissed messages 3 and dismissed reports 2 give total 5.
        val total = (
            advertisedMessages.toLong() +
                advertisedRequests +
                advertisedReports +
                advertisedSuggestions
        ).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        // The first section with a folded count, in the order messages, friends, reports,
        // suggestions, becomes the tap target; in the example above that is Messages, carrying
        // unreadLatest.
        val section = when {
            advertisedMessages > 0 -> NotificationSection.Messages
            advertisedRequests > 0 -> NotificationSection.Friends
            advertisedReports > 0 -> NotificationSection.Reports
            else -> NotificationSection.Suggestions
        }
        val latest = when (section) {
            NotificationSection.Messages -> unreadLatest
            NotificationSection.Friends -> friendLatest
            NotificationSection.Reports -> reportLatest
            NotificationSection.Suggestions -> suggestionLatest
            // Never chosen above; listed only because the when must cover every section.
            NotificationSection.ReportResult -> null
        }
        // The format follows the last non-empty category: counts 3, 0, 2, 0 use
        // notification_counts_with_reports with 3, 0 and 2.
        val totalText = when {
            advertisedSuggestions > 0 -> app.getString(
                R.string.notification_counts_with_suggestions,
                advertisedMessages,
                advertisedRequests,
                advertisedReports,
                advertisedSuggestions
            )
            advertisedReports > 0 -> app.getString(
                R.string.notification_counts_with_reports,
                advertisedMessages,
                advertisedRequests,
                advertisedReports
            )
            else -> app.getString(
                R.string.notification_counts,
                advertisedMessages,
                advertisedRequests
            )
        }
        // Always quiet, so folding a dismissed section into the combined notification never
        // alerts.
        if (total > 0) {
            active += post(
                id = 103,
                channel = "unread_notifications",
                userId = userId,
                latestId = latest,
                section = section,
                title = app.getString(R.string.unread_notifications),
                text = totalText,
                count = total,
                quiet = true,
            )
        } else {
            manager.cancel(103)
        }
        updateGroupSummary(active)
        // The badge counts every section, dismissed or not, but only on channels that allow
        // badges, with negatives as zero: 2 unread and 1 friend request with friend badges off
        // give 2.
        val launcherCount = (
            (if (badgeAllowed("direct_messages")) unread.coerceAtLeast(0) else 0).toLong() +
                (if (badgeAllowed("friend_requests")) friendRequests.coerceAtLeast(0) else 0) +
                (if (badgeAllowed("admin_reports")) adminReports.coerceAtLeast(0) else 0) +
                (if (badgeAllowed("catalog_suggestions")) catalogSuggestions.coerceAtLeast(0) else 0)
            ).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            LauncherBadge.update(app, launcherCount, refreshBadge)
        } catch (exception: SecurityException) {
            // If the permission goes away mid-update, the badge is forced to zero rather than left
            // at a count whose notifications could not be posted.
            LauncherBadge.update(app, 0, true)
            Log.w("Coins", "Notification permission changed", exception)
        }
    }

    /**
     * False when the channel does not exist, is blocked or has badges turned off.
     */
    private fun badgeAllowed(channelId: String): Boolean =
        manager.getNotificationChannel(channelId)?.let { channel ->
            channel.canShowBadge() && channel.importance != NotificationManager.IMPORTANCE_NONE
        } == true

    /**
     * Keeps the summary (105) present only while at least two of the given notifications are in
     * the app's group on a channel that is not blocked.
     */
    private fun updateGroupSummary(notifications: List<Notification>) {
        val children = notifications.filter { notification ->
            notification.group == "app.mycoins.notifications" &&
                manager.getNotificationChannel(notification.channelId)
                    ?.importance != NotificationManager.IMPORTANCE_NONE
        }
        if (children.size < 2) {
            manager.cancel(105)
            return
        }
        // The first child lends its channel and tap action, so tapping the summary opens that
        // child's section.
        val reference = children.first()
        // Each child becomes one "title: text" line; missing extras become empty strings.
        val lines = children.map { notification ->
            "${notification.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: ""}: " +
                (notification.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() ?: "")
        }
        // GROUP_ALERT_CHILDREN with a silent summary lets only the children alert; each call
        // replaces the previous summary under id 105.
        val summary = NotificationCompat
            .Builder(app, reference.channelId)
            .myCoinsIcon(app)
            .setContentTitle(app.getString(R.string.app_name))
            .setContentText(lines.joinToString(" · "))
            .setStyle(NotificationCompat.InboxStyle().also { style ->
                lines.forEach(style::addLine)
            })
            .setContentIntent(reference.contentIntent)
            .setGroup("app.mycoins.notifications")
            .setGroupSummary(true)
            .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
            .setNumber(0)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .setAutoCancel(true)
            .setShowWhen(false)
            .build()
        manager.notify(105, summary)
    }

    /**
     * Returns the built notification so callers can pass it to updateGroupSummary.
     */
    private fun post(
        id: Int,
        channel: String,
        userId: String,
        latestId: String?,
        section: NotificationSection,
        title: String,
        text: String,
        count: Int,
        quiet: Boolean
    ): Notification {
        // SINGLE_TOP with CLEAR_TOP hands the tap to an existing MainActivity instead of stacking
        // a second one; the extras carry the user and the marker this notification was built from.
        val intent = Intent(app, MainActivity::class.java).apply {
            action = section.action
            putExtra("message_notification_user", userId)
            putExtra("message_notification_latest", latestId)
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // The notification id as request code keeps one PendingIntent per notification;
        // FLAG_UPDATE_CURRENT swaps in new extras on each repost, and FLAG_IMMUTABLE is required
        // from Android 12.
        val pendingIntent = PendingIntent.getActivity(
            app,
            id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // setNumber hands the count to launchers that show it on the badge.
        val notification = NotificationCompat.Builder(app, channel)
            .myCoinsIcon(app)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(pendingIntent)
            .setNumber(count)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setGroup("app.mycoins.notifications")
            .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
            .setCategory(
                when (section) {
                    NotificationSection.Messages -> NotificationCompat.CATEGORY_MESSAGE
                    NotificationSection.Friends -> NotificationCompat.CATEGORY_SOCIAL
                    NotificationSection.Reports,
                    NotificationSection.ReportResult,
                    NotificationSection.Suggestions -> NotificationCompat.CATEGORY_STATUS
                }
            )
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setOnlyAlertOnce(quiet)
            .setSilent(quiet)
            .setAutoCancel(true)
            .setShowWhen(false)
            .build()
        // Posting again under the same id replaces the earlier notification, which is how counts
        // change in place.
        manager.notify(id, notification)
        return notification
    }
}

/**
 * Serializes update() and clear() across all instances, which are created per caller.
 */
private val notificationUpdateLock = Any()

/**
 * The section notifications that belong to the group summary (105); the combined one (103) is
 * not among them.
 */
private val groupedNotificationIds = NotificationSection.entries.map { it.notificationId }.toSet()

/**
 * The app's notification icon, tinted with the launcher colour.
 */
internal fun NotificationCompat.Builder.myCoinsIcon(context: Context): NotificationCompat.Builder =
    setSmallIcon(R.drawable.ic_app_notification).setColor(context.getColor(R.color.ic_launcher_background))
