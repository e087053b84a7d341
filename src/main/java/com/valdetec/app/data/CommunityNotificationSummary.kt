package com.valdetec.app.data

/**
 * What the notifications and badges show for one user, section by section. Each latest value
 * marks the newest item of its section, so a dismissed section shows again once it changes;
 * report markers have the form "createdAt:id".
 */
data class CommunityNotificationSummary(
    val unreadCount: Int = 0,
    val latestUnreadId: String? = null,
    val friendRequestCount: Int = 0,
    val latestFriendRequest: String? = null,
    val reportCount: Int = 0,
    val latestReport: String? = null,
    val suggestions: PendingCatalogSuggestions = PendingCatalogSuggestions(),
    /** The user's own reports that have been resolved. */
    val reportResults: List<UserReport> = emptyList(),
)

/**
 * Friend requests are pending links sent to [ownerId]; open reports and pending catalog
 * suggestions count only for an administrator.
 */
fun communityNotificationSummary(
    ownerId: String,
    unreadCount: Int,
    latestUnreadId: String?,
    links: List<FriendLink>,
    reports: List<UserReport>,
    administrator: Boolean,
    suggestions: PendingCatalogSuggestions,
): CommunityNotificationSummary {
    val requests = links.filter { it.status == "pending" && it.involves(ownerId) && it.senderId != ownerId }
    val openReports = if (administrator) reports.filter { it.resolvedBy == null } else emptyList()
    return CommunityNotificationSummary(
        unreadCount = unreadCount,
        latestUnreadId = latestUnreadId,
        friendRequestCount = requests.size,
        latestFriendRequest = requests.maxWithOrNull(compareBy(FriendLink::updatedAt).thenBy(FriendLink::pairId))
            ?.let { "${it.updatedAt}:${it.pairId}" },
        reportCount = openReports.size,
        latestReport = openReports.maxWithOrNull(compareBy(UserReport::createdAt).thenBy(UserReport::id))
            ?.let { "${it.createdAt}:${it.id}" },
        suggestions = if (administrator) suggestions else PendingCatalogSuggestions(),
        reportResults = reports.filter { it.authorId == ownerId && it.resolvedAt != null },
    )
}
