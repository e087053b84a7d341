/*
 * Defines the contract a community backend implements. observe streams whole snapshots for a
 * viewer, observeConversation streams one conversation's messages, and the other suspend calls
 * read or change profiles, friend links, messages, drafts, reports and administrator-managed data.
 * Every method except saveDraft takes the acting viewer's id as its first argument.
 */
package com.valdetec.app.data

import kotlinx.coroutines.flow.Flow

const val MESSAGE_HISTORY_PAGE_SIZE = 40

interface CommunityStore {
    /**
     * Suspends while the stream is prepared and then returns a flow, so a caller needs a coroutine
     * both to obtain it and to collect it; each emission is a complete CommunitySnapshot.
     */
    suspend fun observe(viewerId: String): Flow<CommunitySnapshot>
    suspend fun observeConversation(viewerId: String, peer: String, limit: Int): Flow<List<DirectMessage>>
    /**
     * The nullable result means a caller must handle the case where no collection comes back for
     * the target.
     */
    suspend fun loadPublicCollection(viewerId: String, targetId: String): PublicCollection?
    suspend fun loadMessageHistory(viewerId: String, peer: String, before: MessageHistoryCursor?): MessageHistoryCursor?
    suspend fun sendMessage(viewerId: String, targetId: String, text: String, coinReference: String?, attachment: String?, replyToId: String?)
    suspend fun saveDraft(draft: MessageDraft)
    suspend fun findConversationMessage(viewerId: String, peer: String, messageId: String): DirectMessage?
    suspend fun importAttachment(viewerId: String, targetId: String, document: String): MessageAttachment
    suspend fun invite(viewerId: String, targetId: String)
    suspend fun respond(viewerId: String, targetId: String, accept: Boolean)
    suspend fun setFavorite(viewerId: String, targetId: String, favorite: Boolean)
    suspend fun removeLink(viewerId: String, targetId: String)
    suspend fun markMessagesDelivered(viewerId: String)
    suspend fun markMessagesRead(viewerId: String, targetId: String)
    suspend fun reportUser(viewerId: String, userId: String, reason: String, files: List<String>): UserReport
    suspend fun reportCoin(viewerId: String, coinId: String, reason: String, files: List<String>): UserReport
    suspend fun resolveReport(viewerId: String, reportId: String, verdict: String)
    suspend fun deleteReport(viewerId: String, reportId: String)
    suspend fun administratorEditUser(viewerId: String, userId: String, edit: AdminProfileEdit)
    suspend fun administratorDeleteUser(viewerId: String, userId: String, password: String)
    suspend fun administratorSaveQuantities(viewerId: String, userId: String, coinId: String, quantities: Map<String, Int>)
    suspend fun administratorSaveTrade(viewerId: String, userId: String, coinId: String, quantities: Map<String, Int>)
    suspend fun administratorSaveSale(viewerId: String, userId: String, coinId: String, offers: Map<String, SaleOffer>)
    suspend fun administratorSaveBuy(viewerId: String, userId: String, coinId: String, requests: Map<String, BuyRequest>)
    suspend fun administratorSetBlocked(viewerId: String, userId: String, blocked: Boolean, reason: String?)

    // Optional hooks, no-op by default
    suspend fun retrySync(viewerId: String) {}
    suspend fun refreshFriends(viewerId: String, targetId: String) {}
}
