/*
 * Adapts the repository to the CommunityStore interface for Android by passing every call through
 * with the same arguments. Every override except retrySync and refreshFriends runs its repository
 * call inside storageCall, so whatever that wrapper adds applies uniformly to them. Document and
 * file references come in as strings and are converted to Uri with Uri.parse just before the call.
 * The stored application context is supplied only to importAttachment, reportUser, reportCoin and
 * deleteReport. The class keeps no state of its own besides the repository and that context.
 */
package com.valdetec.app.data

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.flow.Flow

/** Android community store that delegates to the repository, supplying the application context where needed. */
class AndroidCommunityStore(
    private val repository: CommunityRepository,
    context: Context,
) : CommunityStore {
    /**
     * Keeping only the application context means the store never holds a reference to a
     * shorter-lived context, such as an Activity passed by the caller.
     */
    private val context = context.applicationContext
    /**
     * storageCall wraps only obtaining the Flow. Values emitted later are collected by the caller
     * outside that block, so the wrapper does not see errors raised during collection.
     */
    override suspend fun observe(viewerId: String): Flow<CommunitySnapshot> =
        storageCall { repository.observe(viewerId) }

    override suspend fun loadPublicCollection(
        viewerId: String,
        targetId: String,
    ): PublicCollection? = storageCall { repository.loadPublicCollection(viewerId, targetId) }

    override suspend fun observeConversation(
        viewerId: String,
        peer: String,
        limit: Int,
    ): Flow<List<DirectMessage>> = storageCall { repository.observeConversation(viewerId, peer, limit) }

    override suspend fun loadMessageHistory(
        viewerId: String,
        peer: String,
        before: MessageHistoryCursor?,
    ): MessageHistoryCursor? = storageCall { repository.loadMessageHistory(viewerId, peer, before) }

    override suspend fun findConversationMessage(
        viewerId: String,
        peer: String,
        messageId: String,
    ): DirectMessage? = storageCall { repository.findConversationMessage(viewerId, peer, messageId) }

    override suspend fun sendMessage(
        viewerId: String,
        targetId: String,
        text: String,
        coinReference: String?,
        attachment: String?,
        replyToId: String?,
    ) {
        // The block body discards the value returned by storageCall, so this override returns Unit
        // whatever the repository call yields.
        storageCall { repository.sendMessage(viewerId, targetId, text, coinReference, attachment, replyToId) }
    }

    override suspend fun saveDraft(draft: MessageDraft) {
        storageCall { repository.saveDraft(draft) }
    }

    override suspend fun markMessagesRead(viewerId: String, targetId: String) {
        storageCall { repository.markMessagesRead(viewerId, targetId) }
    }

    override suspend fun markMessagesDelivered(viewerId: String) {
        storageCall { repository.markMessagesDelivered(viewerId) }
    }

    /**
     * The document string is parsed into a Uri and passed with the application context. Uri.parse
     * does not check the string, so a malformed value reaches the repository as an opaque Uri
     * rather than failing here.
     */
    override suspend fun importAttachment(
        viewerId: String,
        targetId: String,
        document: String,
    ): MessageAttachment = storageCall { repository.importAttachment(viewerId, targetId, context, Uri.parse(document)) }

    /**
     * Expression bodies like this one return whatever storageCall returns for the repository call,
     * so the repository's return type must match the CommunityStore declaration.
     */
    override suspend fun invite(
        viewerId: String,
        targetId: String,
    ) = storageCall { repository.invite(viewerId, targetId) }

    override suspend fun respond(
        viewerId: String,
        targetId: String,
        accept: Boolean,
    ) = storageCall { repository.respond(viewerId, targetId, accept) }

    override suspend fun removeLink(
        viewerId: String,
        targetId: String,
    ) = storageCall { repository.removeLink(viewerId, targetId) }

    override suspend fun setFavorite(
        viewerId: String,
        targetId: String,
        favorite: Boolean,
    ) = storageCall { repository.setFavorite(viewerId, targetId, favorite) }

    override suspend fun administratorEditUser(
        viewerId: String,
        userId: String,
        edit: AdminProfileEdit,
    ) = storageCall { repository.administratorEditUser(viewerId, userId, edit) }

    override suspend fun administratorDeleteUser(
        viewerId: String,
        userId: String,
        password: String,
    ) = storageCall { repository.administratorDeleteUser(viewerId, userId, password) }

    override suspend fun administratorSetBlocked(
        viewerId: String,
        userId: String,
        blocked: Boolean,
        reason: String?,
    ) = storageCall { repository.administratorSetBlocked(viewerId, userId, blocked, reason) }

    /**
     * Each file string becomes one Uri, in the same order. For example, two strings give a list of
     * two Uris, and an empty list passes through as an empty list, so the report is still sent.
     */
    override suspend fun reportUser(
        viewerId: String,
        userId: String,
        reason: String,
        files: List<String>,
    ): UserReport = storageCall { repository.reportUser(viewerId, userId, reason, context, files.map { Uri.parse(it) }) }

    /**
     * Uses the same conversion as reportUser, with a coin id instead of a user id as the report
     * target.
     */
    override suspend fun reportCoin(
        viewerId: String,
        coinId: String,
        reason: String,
        files: List<String>,
    ): UserReport = storageCall { repository.reportCoin(viewerId, coinId, reason, context, files.map { Uri.parse(it) }) }

    override suspend fun resolveReport(
        viewerId: String,
        reportId: String,
        verdict: String,
    ) = storageCall { repository.resolveReport(viewerId, reportId, verdict) }

    /**
     * The application context is passed even though no file strings come in with this call.
     */
    override suspend fun deleteReport(
        viewerId: String,
        reportId: String,
    ) = storageCall { repository.deleteReport(viewerId, reportId, context) }

    override suspend fun administratorSaveQuantities(
        viewerId: String,
        userId: String,
        coinId: String,
        quantities: Map<String, Int>,
    ) = storageCall { repository.administratorSaveQuantities(viewerId, userId, coinId, quantities) }

    override suspend fun administratorSaveSale(
        viewerId: String,
        userId: String,
        coinId: String,
        offers: Map<String, SaleOffer>,
    ) = storageCall { repository.administratorSaveSale(viewerId, userId, coinId, offers) }

    override suspend fun administratorSaveBuy(
        viewerId: String,
        userId: String,
        coinId: String,
        requests: Map<String, BuyRequest>,
    ) = storageCall { repository.administratorSaveBuy(viewerId, userId, coinId, requests) }

    override suspend fun administratorSaveTrade(
        viewerId: String,
        userId: String,
        coinId: String,
        quantities: Map<String, Int>,
    ) = storageCall { repository.administratorSaveTrade(viewerId, userId, coinId, quantities) }

    /**
     * This call runs outside storageCall, so nothing that wrapper adds applies here, and anything
     * the repository throws reaches the caller directly.
     */
    override suspend fun retrySync(viewerId: String) {
        repository.retrySync(viewerId)
    }

    /**
     * This call also bypasses storageCall.
     */
    override suspend fun refreshFriends(
        viewerId: String,
        targetId: String,
    ) {
        repository.refreshFriends(viewerId, targetId)
    }
}
