/*
 * Handles the community side of the app: public collections, direct messages and drafts, friend
 * links, favorites, user and coin reports, and administrator edits. When a CommunitySync is
 * present, most mutations go through change, which pairs a JSON command builder with a local
 * database operation and hands both to CommunitySync.mutate. Without it, only the local operation
 * runs. observe joins account, report, catalog, holding, link, favorite, inbox, draft and
 * sync-status flows into a single CommunitySnapshot stream computed on Dispatchers.Default. An
 * optional PersonalSync supplies market data and public holdings, and receives administrator
 * holding edits that would otherwise go to CoinsRepository.
 */
package com.valdetec.app.data

import android.content.Context
import android.net.Uri
import androidx.room.withTransaction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import org.json.JSONObject
import java.util.UUID

class CommunityRepository(
    internal val database: CoinsDatabase,
    private val accounts: UserAccounts,
    internal val reports: LocalUserReports,
    private val synchronization: PersonalSync? = null,
    private val communication: CommunitySync? = null
) {
    internal val dao = database.community()
    /**
     * Used only by the administrator save methods, and only when synchronization is null.
     */
    private val coins = CoinsRepository(database, accounts)

    /**
     * Does nothing when there is no CommunitySync.
     */
    suspend fun retrySync(owner: String) { communication?.retry(owner) }

    suspend fun loadPublicCollection(owner: String, target: String): PublicCollection? {
        // Returns null when there is no PersonalSync or when loadPublicHoldings itself returns
        // null.
        val (visible, holdings) = synchronization?.loadPublicHoldings(owner, target) ?: return null
        val byCoin = holdings.groupBy(CollectionEntry::coinId)
        return database.coins().loadCatalog().mapNotNull { coin ->
            val part = byCoin[coin.coin.id]?.associateBy(CollectionEntry::mint) ?: return@mapNotNull null
            // Variants with no matching entry get toHolding(null). A coin survives only if some
            // variant has a quantity or a buy quantity above zero. For example, a coin whose two
            // mints both show 0 and 0 is omitted from the public collection.
            CatalogEntry(coin.coin, coin.variants.map { it.toHolding(part[it.mint]) })
                .takeIf { it.variants.any { variant -> variant.quantity > 0 || variant.buyQuantity > 0 } }
        }.let { PublicCollection(visible, it) }
    }

    suspend fun refreshFriends(owner: String, targetId: String) { communication?.refreshFriends(owner, targetId) }
    suspend fun observeConversation(owner: String, peer: String, limit: Int): Flow<List<DirectMessage>> { accounts.requireSignedIn(owner); return database.messages().observeConversation(owner, peer, limit) }
    /**
     * Returns null when there is no CommunitySync.
     */
    suspend fun loadMessageHistory(owner: String, peer: String, before: MessageHistoryCursor?): MessageHistoryCursor? = communication?.loadMessageHistory(owner, peer, before)
    /**
     * A locally stored message is accepted only if it runs between owner and peer in either
     * direction. Because && binds tighter than ||, each direction is checked as a pair. Otherwise
     * the lookup falls back to CommunitySync, which gives null when it is absent.
     */
    suspend fun findConversationMessage(owner: String, peer: String, id: String): DirectMessage? { accounts.requireSignedIn(owner); database.messages().find(id)?.takeIf { it.senderId == owner && it.recipientId == peer || it.senderId == peer && it.recipientId == owner }?.let { return it }; return communication?.findConversationMessage(owner, peer, id) }

    /**
     * Without a CommunitySync, command is never invoked, so any state it sets stays at its initial
     * value. markMessagesRead and markMessagesDelivered depend on this.
     */
    internal suspend fun <Result> change(owner: String, command: suspend () -> JSONObject?, operation: suspend () -> Result): Result =
        if (communication == null) operation() else communication.mutate(owner, command, operation)

    suspend fun observe(viewerId: String): Flow<CommunitySnapshot> {
        // The directory is rebuilt whenever accounts or reports change. distinctUntilChanged keeps
        // equal directories from re-triggering the downstream combines.
        val directory = combine(accounts.changes, reports.changes) { _, _ ->
            val profiles = accounts.publicProfiles(viewerId).associateBy(PublicUserProfile::id)
            UserDirectory(
                profiles = profiles,
                managedUsers = if (profiles[viewerId]?.role == UserRole.Administrator) {
                    accounts.administratorUsers(viewerId).associateBy(UserProfile::id)
                } else emptyMap(),
                reports = reports.load(viewerId)
            )
        }.distinctUntilChanged()
        // Without a PersonalSync there is no market data, and serverMarket stays null.
        val localCatalogSource = combine(dao.observeCatalog(), dao.observeCatalogSelections()) { catalog, selections ->
            buildLocalCatalogSource(catalog, selections)
        }
        // With a PersonalSync, every catalog or market emission is merged through
        // CatalogSourceMerge. Otherwise the local catalog source passes through unchanged.
        val catalogSource = synchronization?.let { sync ->
            combine(localCatalogSource, sync.market) { catalogs, market ->
                CatalogSourceMerge(viewerId)(catalogs, market)
            }
        } ?: localCatalogSource
        val community = combine(
            directory,
            catalogSource,
            dao.observeHoldings(),
            dao.observeLinks(),
            dao.observeFavoriteUsers(viewerId)
        ) { publicData, source, holdings, links, favorites ->
            buildCommunitySnapshot(viewerId, publicData, source, holdings, links, favorites)
        }
        // The status falls back to a single default CommunitySyncStatus, because combine emits
        // nothing until every source has emitted at least once. flowOn moves all of the upstream
        // combining off the collector's dispatcher.
        return combine(
            community,
            database.messages().observeInbox(viewerId),
            database.messages().observeDrafts(viewerId),
            communication?.status ?: flowOf(CommunitySyncStatus())
        ) { snapshot, messages, drafts, sync ->
            SnapshotMerge(viewerId)(snapshot, messages, drafts, sync)
        }.flowOn(Dispatchers.Default)
    }

    /**
     * Rejects the viewer targeting themselves with require, and a target absent from the viewer's
     * public profiles with checkNotNull. A blocked target is refused unless allowBlocked is set.
     * An unconfirmed email is refused only when unverifiedProblem is given, and that problem is
     * the one thrown.
     */
    private suspend fun requireTarget(
        viewerId: String,
        targetId: String,
        allowBlocked: Boolean = false,
        unverifiedProblem: AccountProblem? = null
    ) {
        require(viewerId != targetId)
        val target = checkNotNull(accounts.publicProfiles(viewerId).firstOrNull { it.id == targetId })
        if (target.isBlocked && !allowBlocked) throw AccountException(AccountProblem.Blocked)
        if (unverifiedProblem != null && !target.isEmailConfirmed) throw AccountException(unverifiedProblem)
    }

    /**
     * Sorting gives the same list regardless of argument order: ("u2", "u1") and ("u1", "u2") both
     * yield ["u1", "u2"].
     */
    internal fun pair(viewerId: String, targetId: String) = listOf(viewerId, targetId).sorted()

    suspend fun sendMessage(
        viewerId: String,
        targetId: String,
        text: String,
        coinReference: String?,
        attachment: String?,
        replyToId: String?
    ) {
        requireTarget(viewerId, targetId, unverifiedProblem = AccountProblem.RecipientEmailNotVerified)
        val body = text.trim()
        // The 4,000 limit and the emptiness check apply to the trimmed text. For example, "   "
        // with an attachment passes, while "   " alone fails.
        require((body.isNotEmpty() || coinReference != null || attachment != null) && body.length <= 4_000)
        attachment?.let { requireNotNull(MessageAttachment.decode(it)) }
        coinReference?.let {
            val reference = requireNotNull(MessageCoinReference.decode(it))
            // A shared coin must belong to one of the two participants.
            require(reference.ownerId == viewerId || reference.ownerId == targetId)
        }
        replyToId?.let { requireReply(viewerId, targetId, it) }
        // The id is a random UUID and the timestamp comes from the device clock.
        val message = DirectMessage(UUID.randomUUID().toString(), viewerId, targetId, body, System.currentTimeMillis(), coinReference = coinReference, attachment = attachment, replyToId = replyToId)
        change(viewerId, { sendMessageCommand(message) }) {
            database.withTransaction {
                // The untrimmed text is passed on, while the message holds the trimmed body. The
                // transaction makes the message write and draft handling commit together.
                sendMessageAndClearDraft(message, viewerId, targetId, text, coinReference, attachment, replyToId)
            }
        }
    }

    suspend fun saveDraft(draft: MessageDraft) {
        accounts.requireSignedIn(draft.ownerId)
        // Unlike sendMessage, the length limit here is measured on the untrimmed text.
        require(draft.ownerId != draft.recipientId && draft.text.length <= 4_000)
        draft.replyToId?.let { requireReply(draft.ownerId, draft.recipientId, it) }
        // A draft without content deletes any stored draft instead of saving an empty one.
        if (!draft.hasContent) database.messages().removeDraft(draft.ownerId, draft.recipientId) else database.messages().storeDraft(draft)
    }

    /**
     * The replied-to message must exist in the local database and belong to this conversation in
     * either direction.
     */
    private suspend fun requireReply(viewerId: String, targetId: String, replyToId: String) {
        val original = requireNotNull(database.messages().find(replyToId))
        require(original.senderId == viewerId && original.recipientId == targetId || original.senderId == targetId && original.recipientId == viewerId)
    }

    suspend fun markMessagesRead(viewerId: String, targetId: String) {
        requireTarget(viewerId, targetId, allowBlocked = true)
        // ids is filled by the command lambda and read by the operation, so the operation sees the
        // same set the receipt command was built from.
        var ids: List<String> = emptyList()
        change(viewerId, {
            ids = database.messages().unreadIds(viewerId, targetId)
            // No unread messages yields a null command.
            ids.takeIf { it.isNotEmpty() }?.let { CommunitySync.receiptCommand(it, true) }
        }) {
            // Without a CommunitySync the command never ran and ids is still empty, so the local
            // path marks the conversation read as a whole rather than by id.
            if (communication == null) database.messages().markRead(viewerId, targetId) else database.messages().markReadIds(viewerId, ids)
        }
    }

    /**
     * No requireTarget here, since delivery covers messages from every sender at once.
     */
    suspend fun markMessagesDelivered(viewerId: String) {
        accounts.requireSignedIn(viewerId)
        var ids: List<String> = emptyList()
        change(viewerId, {
            ids = database.messages().undeliveredIds(viewerId)
            ids.takeIf { it.isNotEmpty() }?.let { CommunitySync.receiptCommand(it, false) }
        }) {
            // Follows the same split as markMessagesRead: everything locally, or exactly the ids
            // captured by the command when syncing.
            if (communication == null) database.messages().markDelivered(viewerId) else database.messages().markDeliveredIds(viewerId, ids)
        }
    }

    suspend fun importAttachment(viewerId: String, targetId: String, context: Context, uri: Uri): MessageAttachment {
        // The recipient is validated before any file is copied.
        requireTarget(viewerId, targetId, unverifiedProblem = AccountProblem.RecipientEmailNotVerified)
        return copyMessageAttachment(context, uri, true)
    }

    suspend fun invite(viewerId: String, targetId: String) {
        requireTarget(viewerId, targetId, unverifiedProblem = AccountProblem.FriendEmailNotVerified)
        val ids = pair(viewerId, targetId)
        change(viewerId, { InvitePayload(targetId)() }) {
            database.withTransaction {
                // The link id uses the sorted pair, so invites from either side map to one row,
                // e.g. "u1:u2".
                InviteLinkStore(ids, this@CommunityRepository, viewerId)()
            }
        }
    }

    suspend fun respond(viewerId: String, targetId: String, accept: Boolean) {
        // Declining is allowed for blocked targets and skips the email check. Accepting requires
        // an unblocked target with a confirmed email.
        requireTarget(viewerId, targetId, allowBlocked = !accept, unverifiedProblem = if (accept) AccountProblem.FriendEmailNotVerified else null)
        change(viewerId, { respondPayload(targetId, accept) }) {
            database.withTransaction {
                respondToLink(viewerId, targetId, accept)
            }
        }
    }

    suspend fun removeLink(viewerId: String, targetId: String) {
        // Links can be removed even when the other user is blocked.
        requireTarget(viewerId, targetId, allowBlocked = true)
        change(viewerId, { removeLinkPayload(targetId) }) {
            database.withTransaction {
                removeLinkChecked(viewerId, targetId)
            }
        }
    }

    suspend fun setFavorite(viewerId: String, targetId: String, favorite: Boolean) {
        // Unfavoriting is allowed for blocked users, but favoriting is not.
        requireTarget(viewerId, targetId, allowBlocked = !favorite)
        change(viewerId, { favoriteCommand(targetId, favorite) }) {
            if (favorite) database.community().storeFavorite(FavoriteUser(viewerId, targetId)) else database.community().removeFavorite(viewerId, targetId)
        }
    }

    /**
     * The administrator methods delegate straight to UserAccounts without going through change.
     */
    suspend fun administratorEditUser(viewerId: String, userId: String, edit: AdminProfileEdit) {
        accounts.administratorEditUser(viewerId, userId, edit)
    }

    suspend fun administratorDeleteUser(viewerId: String, userId: String, password: String) {
        accounts.administratorDeleteUser(viewerId, userId, password)
    }

    suspend fun administratorSetBlocked(viewerId: String, userId: String, blocked: Boolean, reason: String?) {
        accounts.administratorSetBlocked(viewerId, userId, blocked, reason)
    }

    suspend fun reportUser(viewerId: String, userId: String, reason: String, context: Context, files: List<Uri>): UserReport {
        // Blocked users can still be reported.
        requireTarget(viewerId, userId, allowBlocked = true)
        return submitReport(viewerId, userId, coin = null, reason, context, files)
    }

    /**
     * Coin reports require a verified viewer and a coin that findReportedCoin can find.
     */
    suspend fun reportCoin(viewerId: String, coinId: String, reason: String, context: Context, files: List<Uri>): UserReport {
        accounts.requireVerified(viewerId)
        val coin = requireNotNull(database.coins().findReportedCoin(coinId))
        return submitReport(viewerId, userId = null, coin, reason, context, files)
    }

    private suspend fun submitReport(
        viewerId: String,
        userId: String?,
        coin: ReportedCoin?,
        reason: String,
        context: Context,
        files: List<Uri>
    ): UserReport {
        // Blank reasons are rejected, and the length limit is measured after trimming.
        require(reason.isNotBlank() && reason.trim().length <= MAX_REPORT_REASON)
        // Repeating the same URI in files is rejected.
        require(files.size <= MAX_REPORT_ATTACHMENTS && files.distinct().size == files.size)
        val activeReports = reports.load(viewerId)
        // A report counts as a duplicate when it has the same author, the same user target and the
        // same coin id, and is still unresolved. For a user report both coin ids are null, and for
        // a coin report both targets are null.
        val duplicate = activeReports.any { it.authorId == viewerId && it.targetId == userId && it.coin?.id == coin?.id && it.resolvedBy == null }
        if (duplicate) throw DuplicateReportException()
        val imported = mutableListOf<MessageAttachment>()
        var stored = false
        // The stored flag is set by submitReport itself. A copy that fails partway, or a failed
        // submit, leaves it false, so the finally block deletes every attachment already copied.
        try {
            files.forEach { imported += copyMessageAttachment(context, it) }
            // NonCancellable lets a submission that has started run to completion, so stored
            // reflects its real outcome before the finally block runs.
            return withContext(NonCancellable) {
                submitReport(viewerId, userId, reason, imported, coin) { stored = true }
            }
        } finally {
            // Copied attachments are dropped again unless the report was stored.
            if (!stored) withContext(NonCancellable + Dispatchers.IO) { deleteCopiedAttachments(imported, context) }
        }
    }

    suspend fun resolveReport(viewerId: String, reportId: String, verdict: String) { change(viewerId, { resolveReportPayload(reportId, verdict) }) { reports.resolve(viewerId, reportId, verdict) } }

    /**
     * The whole deletion runs as NonCancellable, so once a report is removed,
     * ReportAttachmentCleanup still runs on IO for whatever the removal returned, even if the
     * caller is cancelled.
     */
    suspend fun deleteReport(viewerId: String, reportId: String, context: Context) { withContext(NonCancellable) { val removed = change(viewerId, { DeleteReportPayload(reportId)() }) { reports.delete(viewerId, reportId) }; withContext(Dispatchers.IO) { ReportAttachmentCleanup(removed, context)() } } }

    suspend fun administratorSaveQuantities(viewerId: String, userId: String, coinId: String, quantities: Map<String, Int>) {
        // With a PersonalSync, only the mints in the map are passed on. getValue throws
        // NoSuchElementException for any holding whose mint is not a key of quantities.
        if (synchronization == null) coins.saveQuantities(userId, coinId, quantities, viewerId) else synchronization.administratorHoldings(viewerId, userId, coinId, quantities.keys) { holding ->
            holding.withQuantity(quantities.getValue(holding.mint))
        }
    }

    suspend fun administratorSaveSale(viewerId: String, userId: String, coinId: String, offers: Map<String, SaleOffer>) {
        // Same split as administratorSaveQuantities, applying a SaleOffer for each mint key.
        if (synchronization == null) coins.saveSaleOffers(userId, coinId, offers, viewerId) else synchronization.administratorHoldings(viewerId, userId, coinId, offers.keys) { holding ->
            holding.withSaleOffer(offers.getValue(holding.mint))
        }
    }

    suspend fun administratorSaveBuy(viewerId: String, userId: String, coinId: String, requests: Map<String, BuyRequest>) {
        // Same split, applying a BuyRequest for each mint key.
        if (synchronization == null) coins.saveBuyRequests(userId, coinId, requests, viewerId) else synchronization.administratorHoldings(viewerId, userId, coinId, requests.keys) { holding ->
            holding.withBuyRequest(requests.getValue(holding.mint))
        }
    }

    suspend fun administratorSaveTrade(viewerId: String, userId: String, coinId: String, quantities: Map<String, Int>) {
        // Same split, applying a trade quantity for each mint key.
        if (synchronization == null) coins.saveTradeQuantities(userId, coinId, quantities, viewerId) else synchronization.administratorHoldings(viewerId, userId, coinId, quantities.keys) { holding ->
            holding.withTradeQuantity(quantities.getValue(holding.mint))
        }
    }
}
