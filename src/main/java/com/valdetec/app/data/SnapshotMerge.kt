/*
 * Refreshes a snapshot's messages and drafts, and applies the sync status fields only when the
 * status belongs to the viewer.
 */
package com.valdetec.app.data

internal class SnapshotMerge(private val viewerId: String) {
    /**
     * When another user owns the status, failure reads false and suggestions become an empty
     * PendingCatalogSuggestions.
     */
    operator fun invoke(
        snapshot: CommunitySnapshot,
        messages: List<DirectMessage>,
        drafts: List<MessageDraft>,
        status: CommunitySyncStatus
    ): CommunitySnapshot = snapshot.copy(
        messages = messages,
        drafts = drafts,
        synchronizationFailed = status.ownerId == viewerId && status.failed,
        pendingSuggestions = status.pendingSuggestions.takeIf { status.ownerId == viewerId }
            ?: PendingCatalogSuggestions()
    )
}
