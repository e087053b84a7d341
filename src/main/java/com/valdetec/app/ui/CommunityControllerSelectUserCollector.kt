/*
 * Takes each CommunitySnapshot emitted for a user and copies it into the controller state. Before
 * the state update it asks the repository to mark that user's undelivered messages as delivered.
 * It also drops the user's pending drafts that the snapshot shows as stored, or that were emptied
 * without ever being stored. The remaining pending drafts override stored ones for the same
 * recipient, and drafts without content are hidden. State changes only while viewerId still equals
 * userId.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.CommunitySnapshot
import com.valdetec.app.data.hasContent
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.community_sync_failed
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class CommunityControllerSelectUserCollector(
    private val controller: CommunityController,
    private val userId: String
) : FlowCollector<CommunitySnapshot> {
    override suspend fun emit(value: CommunitySnapshot) {
        // The repository is called only when at least one message to userId is undelivered, so a
        // snapshot with none triggers no write.
        if (value.messages.any { it.recipientId == userId && !it.delivered }) {
            controller.repository.markMessagesDelivered(userId)
        }
        // associateBy keeps the last draft in the list when two share a recipientId.
        val persistedDrafts = value.drafts.associateBy { it.recipientId }
        // Drop pending drafts that are already stored or were cleared without ever being stored.
        controller.pendingDrafts.entries.removeAll { (recipientId, draft) ->
            draft.ownerId == userId &&
                (persistedDrafts[recipientId] == draft ||
                    (!draft.hasContent && !persistedDrafts.containsKey(recipientId)))
        }
        // The map plus operator keeps the right-hand value for equal keys, so a pending draft for
        // a recipient replaces the stored one in the merged drafts.
        val pendingForPair = controller.pendingDrafts
            .filterValues { it.ownerId == userId }
        controller.mutableState.update { current ->
            if (current.viewerId == userId) {
                current.copy(
                    profiles = value.profiles,
                    catalogs = value.catalogs,
                    visibleCatalogIdsByUser = value.visibleCatalogIdsByUser,
                    market = value.market,
                    links = value.links,
                    favoriteUserIds = value.favoriteUserIds,
                    messages = value.messages,
                    managedUsers = value.managedUsers,
                    drafts = (persistedDrafts + pendingForPair)
                        .filterValues { it.hasContent },
                    coins = value.coins,
                    reports = value.reports,
                    pendingSuggestions = value.pendingSuggestions,
                    loading = false,
                    loadFailed = false,
                    error = if (value.synchronizationFailed) {
                        Res.string.community_sync_failed
                    } else {
                        // A successful snapshot clears an earlier sync-failure error but keeps any
                        // other error. For example, an earlier community_sync_failed becomes null,
                        // while a draft-save error stays.
                        current.error?.takeUnless {
                            it == Res.string.community_sync_failed
                        }
                    }
                )
            } else {
                current
            }
        }
    }
}
