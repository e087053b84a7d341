/*
 * Groups a user id, a ready flag, the notification summary and whether a permission prompt may be
 * shown.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.CommunityNotificationSummary

data class AppNotificationState(
    val userId: String?,
    val ready: Boolean,
    val summary: CommunityNotificationSummary,
    val allowPermissionRequest: Boolean
)
