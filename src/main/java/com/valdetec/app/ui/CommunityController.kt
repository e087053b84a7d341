/*
 * Drives the community screens by holding one CommunityState in a MutableStateFlow, exposed
 * read-only as state, and changing it in response to UI calls. selectUser starts a single
 * observation job per viewer that passes repository emissions to a collector, and most later calls
 * read the viewer id from that state. Navigation is a stack of destinations that is blocked while
 * busy or without a viewer. Mutating calls go through action, which marks the state busy and
 * launches a runner with success and failure callbacks. Message drafts sit in pendingDrafts and
 * are written by a debounced job per conversation kept in draftWrites; flushDrafts writes them out
 * before the viewer changes or pages close.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.AccountException
import com.valdetec.app.data.AdminProfileEdit
import com.valdetec.app.data.BuyRequest
import com.valdetec.app.data.Coin
import com.valdetec.app.data.CommunityStore
import com.valdetec.app.data.DirectMessage
import com.valdetec.app.data.MessageCoinReference
import com.valdetec.app.data.MessageDraft
import com.valdetec.app.data.MessageHistoryCursor
import com.valdetec.app.data.SaleOffer
import com.valdetec.app.data.UserReport
import com.valdetec.app.data.containsExternalMessageLink
import com.valdetec.app.data.hasContent
import com.valdetec.app.data.releaseYear
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.community_action_error
import com.valdetec.app.resources.message_attachment_error
import com.valdetec.app.resources.message_external_link
import com.valdetec.app.resources.message_send_error
import com.valdetec.app.resources.message_to_self_forbidden
import com.valdetec.app.resources.report_delete_failed
import com.valdetec.app.resources.report_send_failed

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update

import org.jetbrains.compose.resources.StringResource

/**
 * Every draft timestamp comes from nowMillis, and every background failure is reported through
 * logError with a short description.
 */
internal class CommunityController(
    internal val repository: CommunityStore,
    private val scope: CoroutineScope,
    private val nowMillis: () -> Long,
    internal val logError: (String, Throwable) -> Unit,
) : CommunityActions {
    internal val mutableState = MutableStateFlow(CommunityState())
    /**
     * Job collecting the current viewer's data; it is cancelled and replaced on each selectUser
     * that gets past the early return.
     */
    private var observation: Job? = null
    /**
     * Incremented for every profile or admin-user page opened, so reopening the same user later
     * gives a destination unequal to earlier ones; for example opening A, B, then A again uses
     * visits 1, 2 and 3, and navigate does not reject the second A as a duplicate.
     */
    private var profileVisit = 0L
    /**
     * Keyed by recipient id and holds drafts whose write has not finished; persistDraft's finally
     * removes an entry only if it is still the same instance.
     */
    internal val pendingDrafts = mutableMapOf<String, MessageDraft>()
    /**
     * Keyed by "owner:recipient", so each conversation has at most one scheduled draft write.
     */
    internal val draftWrites = mutableMapOf<String, Job>()
    val state: StateFlow<CommunityState> = mutableState.asStateFlow()

    /**
     * Returns early only when the viewer is unchanged, its observation is still running and no
     * refresh is asked for, so a failed or finished observation is always restarted.
     */
    fun selectUser(userId: String?, refresh: Boolean = false) {
        if (userId == mutableState.value.viewerId && observation?.isActive == true && !refresh) return
        // Drafts are flushed before pendingDrafts is cleared, so text typed for the previous
        // viewer is still written under that viewer's id.
        flushDrafts()
        pendingDrafts.clear()
        observation?.cancel()
        if (userId == null) mutableState.value = CommunityState() else {
            mutableState.update {
                // A refresh of the same viewer keeps the data already shown; a different viewer
                // starts from a blank state so the earlier viewer's data never appears.
                if (it.viewerId == userId) it.copy(loading = true, loadFailed = false) else
                    CommunityState(viewerId = userId, loading = true)
            }
            observation = scope.launch {
                try {
                    // Cancellation is cooperative, so an emission for a previous viewer can still
                    // arrive; the collector drops it.
                    repository.observe(userId).collect(CommunityControllerSelectUserCollector(this@CommunityController, userId))
                } catch (e: CancellationException) {
                    // Rethrown so that cancelling the job from selectUser is not logged or shown
                    // as a load failure.
                    throw e
                } catch (e: Exception) {
                    logError("Could not load community", e)
                    mutableState.update {
                        // The failure is applied only if this viewer is still selected.
                        if (it.viewerId == userId) it.copy(loading = false, loadFailed = true) else it
                    }
                }
            }
        }
    }

    /**
     * refresh = true bypasses the early return in selectUser, so the observation restarts even
     * when it is still active; the sync retry runs in its own coroutine.
     */
    override fun retry() {
        val userId = mutableState.value.viewerId ?: return
        selectUser(userId, refresh = true)
        scope.launch { repository.retrySync(userId) }
    }

    override suspend fun refreshPublicCollection(userId: String) {
        val current = mutableState.value
        val viewerId = current.viewerId ?: return
        val profile = current.profiles[userId] ?: return
        // Only other users' profiles that are not blocked and have a confirmed email are loaded.
        if (viewerId == userId || profile.isBlocked || !profile.isEmailConfirmed) return
        // The earlier collection is kept only for the same user, so it stays visible while the
        // reload runs.
        val previous = current.viewedCollection?.takeIf { it.userId == userId }
        // A load already in flight for this user makes the call do nothing.
        if (previous?.loading == true) return
        val loadingState = ViewedPublicCollection(userId, previous?.collection, true)
        mutableState.update { it.copy(viewedCollection = loadingState) }

        // Applies the result only while this request is still the one shown for the same viewer.
        fun finish(result: ViewedPublicCollection?) = mutableState.update {
            // Compared by identity: a newer request creates a new loadingState, so an older
            // request finishing later cannot overwrite it.
            if (it.viewerId == viewerId && it.viewedCollection === loadingState) {
                it.copy(viewedCollection = result)
            } else it
        }
        try {
            val collection = repository.loadPublicCollection(viewerId, userId)
            finish(ViewedPublicCollection(userId, collection))
        } catch (e: TimeoutCancellationException) {
            finish(ViewedPublicCollection(userId, previous?.collection, loadFailed = true))
            currentCoroutineContext().ensureActive()
        } catch (e: CancellationException) {
            // On a real cancellation the previous entry is restored, so the state is not left
            // loading.
            finish(previous)
            throw e
        } catch (e: Exception) {
            logError("Could not load public collection", e)
            finish(ViewedPublicCollection(userId, previous?.collection, loadFailed = true))
        }
    }

    /**
     * Fire-and-forget; failures are only logged and never reach the state.
     */
    override fun refreshFriends(userId: String) {
        val viewerId = mutableState.value.viewerId ?: return
        scope.launch {
            try {
                repository.refreshFriends(viewerId, userId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logError("Could not refresh public friends", e)
            }
        }
    }

    override fun openProfile(userId: String, series: String?) {
        val current = mutableState.value.destination as? CommunityDestination.Profile
        // Re-selecting the profile and series already on top is ignored, so it does not get a new
        // visit number.
        if (current?.userId == userId && current.series == series) return
        navigate(CommunityDestination.Profile(userId, series, ++profileVisit))
    }

    override fun openCoin(userId: String, coinId: String) = navigate(CommunityDestination.Coin(userId, coinId))

    override fun openOwnCoin(coinId: String) = navigate(CommunityDestination.OwnCoin(coinId))

    fun openContacts() = navigate(CommunityDestination.Contacts)

    fun openIncomingContacts() = navigate(CommunityDestination.IncomingContacts)

    fun openUsers() = navigate(CommunityDestination.Users)

    fun openMessages() = navigate(CommunityDestination.Messages)

    fun closePages() {
        // Refused while an action runs, so a pending result still lands on the pages that started
        // it.
        if (mutableState.value.busy) return
        flushDrafts()
        mutableState.update { it.copy(navigation = emptyList(), error = null) }
    }

    fun openAdminUsers() {
        if (mutableState.value.canManageUsers) navigate(CommunityDestination.AdminUsers)
    }

    fun openAdminReports() {
        if (mutableState.value.canManageUsers) navigate(CommunityDestination.AdminReports)
    }

    override fun openReport(userId: String) {
        if (userId != mutableState.value.viewerId) navigate(CommunityDestination.NewReport(userId))
    }

    override fun openCoinReport(coinId: String) =
        navigate(CommunityDestination.NewCoinReport(coinId))

    override fun openMyReports(targetId: String?) = navigate(CommunityDestination.MyReports(targetId))

    override fun openReportDetails(reportId: String) {
        val visible = mutableState.value.reports.any {
            // A report opens only for its author or for a user who can manage users.
            it.id == reportId && (it.authorId == mutableState.value.viewerId || mutableState.value.canManageUsers)
        }
        if (visible) navigate(CommunityDestination.ReportDetails(reportId))
    }

    fun clearError() = mutableState.update { it.copy(error = null) }

    override fun openAdminUser(userId: String, series: String?) {
        if (!canManage(userId)) return
        val current = mutableState.value.destination
        if (current is CommunityDestination.AdminUser && current.userId == userId &&
            current.series == series
        ) return
        navigate(CommunityDestination.AdminUser(userId, series, ++profileVisit))
    }

    override fun openAdminEditUser(userId: String) {
        if (canManage(userId)) navigate(CommunityDestination.AdminEditUser(userId))
    }

    override fun openAdminCoin(userId: String, coinId: String) {
        if (canManage(userId)) navigate(CommunityDestination.AdminCoin(userId, coinId))
    }

    override fun openAdminOffer(userId: String, coinId: String, editor: OfferEditor) {
        if (canManage(userId)) navigate(CommunityDestination.AdminOffer(userId, coinId, editor))
    }

    override fun openAdminTrade(userId: String, coinId: String) {
        if (canManage(userId)) navigate(CommunityDestination.AdminTrade(userId, coinId))
    }

    override fun openAdminQuantity(userId: String, coinId: String) {
        if (canManage(userId)) navigate(CommunityDestination.AdminQuantity(userId, coinId))
    }

    /**
     * Both the manager flag and the user's presence in managedUsers are required.
     */
    private fun canManage(userId: String) =
        mutableState.value.canManageUsers && userId in mutableState.value.managedUsers

    override fun openChat(userId: String, coin: Coin?) {
        val recipient = mutableState.value.profiles[userId] ?: return
        if (mutableState.value.busy || userId == mutableState.value.viewerId) return
        // Given a coin and an unrestricted recipient, the draft keeps its text, gets the encoded
        // coin reference, and uses releaseYear when coinYear is null; the overload keeps the
        // existing attachment and reply.
        if (coin != null && recipient.messageRestriction == null) updateDraft(
            userId, mutableState.value.drafts[userId]?.text.orEmpty(),
            MessageCoinReference(coin.id, userId, coin.name, coin.denomination,
                coin.coinYear ?: coin.releaseYear).encode(),
        )
        navigate(CommunityDestination.Chat(userId))
    }

    /**
     * Each shorter overload takes the missing field from the existing draft, so editing text never
     * drops an attachment or reply.
     */
    override fun updateDraft(targetId: String, text: String, coinReference: String?) =
        updateDraft(targetId, text, coinReference, mutableState.value.drafts[targetId]?.attachment)

    override fun updateDraft(targetId: String, text: String, coinReference: String?, attachment: String?) =
        updateDraft(targetId, text, coinReference, attachment,
            mutableState.value.drafts[targetId]?.replyToId)

    override fun replyToMessage(message: DirectMessage) {
        val viewer = mutableState.value.viewerId ?: return
        // The reply target is the other party; a message the viewer neither sent nor received is
        // ignored.
        val target = when (viewer) {
            message.senderId -> message.recipientId
            message.recipientId -> message.senderId
            else -> return
        }
        val recipient = mutableState.value.profiles[target] ?: return
        // The reply is attached only when messaging this recipient is allowed and no action is
        // running.
        if (!mutableState.value.busy && recipient.messageRestriction == null) {
            val draft = mutableState.value.drafts[target]
            updateDraft(target, draft?.text.orEmpty(), draft?.coinReference, draft?.attachment, message.id)
        }
    }

    override fun observeConversation(viewerId: String, peer: String, limit: Int): Flow<List<DirectMessage>> =
        flow { emitAll(repository.observeConversation(viewerId, peer, limit)) }.catch { error ->
            logError("Could not observe conversation", error)
            emit(emptyList())
        }

    override suspend fun loadMessageHistory(
        viewerId: String,
        peer: String,
        before: MessageHistoryCursor?,
    ): Result<MessageHistoryCursor?> = try {
        Result.success(repository.loadMessageHistory(viewerId, peer, before))
    } catch (e: TimeoutCancellationException) {
        currentCoroutineContext().ensureActive()
        Result.failure(e)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        logError("Could not load message history", e)
        Result.failure(e)
    }

    /**
     * Returns null when the quoted message cannot be loaded, after logging.
     */
    override suspend fun findConversationMessage(viewerId: String, peer: String, messageId: String) = try {
        repository.findConversationMessage(viewerId, peer, messageId)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        logError("Could not load quoted message", e)
        null
    }

    override fun updateDraft(
        targetId: String,
        text: String,
        coinReference: String?,
        attachment: String?,
        replyToId: String?,
    ) {
        val viewerId = mutableState.value.viewerId ?: return
        // Edits without a viewer, to the viewer's own id, or over 4000 characters are dropped.
        if (targetId == viewerId || text.length > 4000) return
        val draft = MessageDraft(viewerId, targetId, text, coinReference, nowMillis(), attachment, replyToId)
        // Stored even when empty, so clearing a draft is written too.
        pendingDrafts[targetId] = draft
        mutableState.update {
            // Drafts without content are removed from the visible map instead of being kept empty.
            val drafts = if (draft.hasContent) it.drafts + (targetId to draft) else it.drafts - targetId
            // Only the external-link error is cleared, since editing the text may have removed the
            // link.
            val error = if (it.error == Res.string.message_external_link) null else it.error
            it.copy(drafts = drafts, error = error)
        }
        // Fast typing keeps cancelling and replacing the write, so only text idle for 250 ms is
        // stored.
        persistDraft(draft, delayMs = 250)
    }

    private fun persistDraft(draft: MessageDraft, delayMs: Long = 0) {
        // One pending write per conversation; a newer draft replaces the previous write.
        val key = "${draft.ownerId}:${draft.recipientId}"
        draftWrites[key]?.cancel()
        // Started lazily and only after being stored in draftWrites, so the map already holds this
        // job when its body runs.
        val write = scope.launch(start = CoroutineStart.LAZY) {
            try {
                CommunityControllerDraftWriter(delayMs, this@CommunityController, draft, key).write()
            } finally {
                // A newer draft typed during this write stays pending.
                if (pendingDrafts[draft.recipientId] === draft) pendingDrafts.remove(draft.recipientId)
            }
        }
        draftWrites[key] = write
        write.start()
    }

    private fun flushDrafts() {
        // Copied first because the launched writes remove entries from pendingDrafts; each is
        // written at once, replacing any debounced write.
        pendingDrafts.values.toList().forEach(::persistDraft)
    }

    private fun navigate(destination: CommunityDestination) = mutableState.update {
        // Ignored without a viewer, while busy, or when it equals the current top; a successful
        // push clears the error.
        if (it.viewerId == null || it.busy || it.destination == destination) it
        else it.copy(navigation = it.navigation + destination, error = null)
    }

    override fun goBack() {
        // Drafts are flushed only when the pop will actually happen.
        if (!mutableState.value.busy) flushDrafts()
        mutableState.update {
            if (it.busy) it else it.copy(navigation = it.navigation.dropLast(1), error = null)
        }
    }

    override fun invite(targetId: String) = action { repository.invite(it, targetId) }

    override fun respond(targetId: String, accept: Boolean) =
        action { repository.respond(it, targetId, accept) }

    override fun removeLink(targetId: String) = action { repository.removeLink(it, targetId) }

    override fun setFavorite(targetId: String, favorite: Boolean) {
        val current = mutableState.value
        val viewerId = current.viewerId ?: return
        // The per-user pending set stops repeated toggles; this path does not set busy, so other
        // actions stay available.
        if (current.busy || current.loading || current.loadFailed ||
            targetId in current.pendingFavoriteUsers
        ) return
        mutableState.update {
            it.copy(pendingFavoriteUsers = it.pendingFavoriteUsers + targetId, error = null)
        }
        scope.launch {
            try {
                repository.setFavorite(viewerId, targetId, favorite)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logError("Could not update favorite user", e)
                mutableState.update {
                    if (it.viewerId == viewerId) it.copy(
                        error = if (e is AccountException) e.problem.message else Res.string.community_action_error,
                    ) else it
                }
            } finally {
                // Runs in finally so the pending mark is cleared on success, failure and
                // cancellation, but only for the same viewer.
                mutableState.update {
                    if (it.viewerId == viewerId) {
                        it.copy(pendingFavoriteUsers = it.pendingFavoriteUsers - targetId)
                    } else it
                }
            }
        }
    }

    override fun editUser(userId: String, edit: AdminProfileEdit) {
        if (canManage(userId)) action(
            onSuccess = { mutableState.update { it.copy(navigation = listOf(CommunityDestination.AdminUsers)) } },
        ) { repository.administratorEditUser(it, userId, edit) }
    }

    override fun deleteUser(userId: String, password: String) {
        if (canManage(userId)) action(
            onSuccess = { mutableState.update { it.copy(navigation = listOf(CommunityDestination.AdminUsers)) } },
        ) { repository.administratorDeleteUser(it, userId, password) }
    }

    override fun confirmUserEmail(userId: String) {
        // Resubmits the managed user's stored name, email, photo and role unchanged, with true as
        // the last argument.
        val user = mutableState.value.managedUsers[userId] ?: return
        if (canManage(userId)) action {
            repository.administratorEditUser(it, userId, AdminProfileEdit(
                user.name, user.email, user.photo, user.role, true,
            ))
        }
    }

    override fun setUserBlocked(userId: String, blocked: Boolean, reason: String?) {
        if (canManage(userId)) action {
            repository.administratorSetBlocked(it, userId, blocked, reason)
        }
    }

    override fun reportUser(
        userId: String,
        reason: String,
        files: List<String>,
        onSent: () -> Unit,
    ) = submitReport(onSent) { repository.reportUser(it, userId, reason, files) }

    override fun reportCoin(
        coinId: String,
        reason: String,
        files: List<String>,
        onSent: () -> Unit,
    ) = submitReport(onSent) { repository.reportCoin(it, coinId, reason, files) }

    private fun submitReport(onSent: () -> Unit, submit: suspend (String) -> UserReport) {
        // Set by the operation and read in onSuccess, which runs after it.
        var created: UserReport? = null
        action(
            failureMessage = Res.string.report_send_failed,
            onSuccess = {
                onSent()
                created?.let { report ->
                    mutableState.update {
                    // Any report with the same id is replaced, then the new one is appended.
                    val reports = (it.reports.filterNot { item -> item.id == report.id } + report)
                    it.copy(
                        reports = reports,
                        navigation = it.navigation.dropLast(1) + CommunityDestination.ReportDetails(report.id),
                    )
                    }
                }
            },
        ) {
            submit(it).also { report -> created = report }
        }
    }

    override fun resolveReport(id: String, verdict: String, onResolved: () -> Unit) {
        if (mutableState.value.canManageUsers) action(onSuccess = { onResolved() }) {
            repository.resolveReport(it, id, verdict)
        }
    }

    override fun deleteReport(id: String) {
        // Only managers can delete, and only reports already in the state.
        if (!mutableState.value.canManageUsers || mutableState.value.reports.none { it.id == id }) return
        action(
            failureMessage = Res.string.report_delete_failed,
            onSuccess = {
                mutableState.update { current ->
                    val reports = current.reports.filterNot { it.id == id }
                    // The details page is popped only if it shows the deleted report.
                    val navigation = if (
                        current.destination == CommunityDestination.ReportDetails(id)
                    ) {
                        current.navigation.dropLast(1)
                    } else current.navigation
                    current.copy(reports = reports, navigation = navigation)
                }
            },
        ) { repository.deleteReport(it, id) }
    }

    override fun saveUserQuantities(userId: String, coinId: String, quantities: Map<String, Int>) {
        // Each admin save closes all pages on success, which also flushes drafts.
        if (canManage(userId)) action(onSuccess = { closePages() }) {
            repository.administratorSaveQuantities(it, userId, coinId, quantities)
        }
    }

    override fun saveUserSale(userId: String, coinId: String, offers: Map<String, SaleOffer>) {
        if (canManage(userId)) action(onSuccess = { closePages() }) {
            repository.administratorSaveSale(it, userId, coinId, offers)
        }
    }

    override fun saveUserBuy(userId: String, coinId: String, requests: Map<String, BuyRequest>) {
        if (canManage(userId)) action(onSuccess = { closePages() }) {
            repository.administratorSaveBuy(it, userId, coinId, requests)
        }
    }

    override fun saveUserTrade(userId: String, coinId: String, quantities: Map<String, Int>) {
        if (canManage(userId)) action(onSuccess = { closePages() }) {
            repository.administratorSaveTrade(it, userId, coinId, quantities)
        }
    }

    override fun attachFile(targetId: String, document: String) {
        val recipient = mutableState.value.profiles[targetId] ?: return
        if (recipient.messageRestriction != null) return
        // Uses the attachment error instead of the generic one; the viewer id check drops the
        // result if the viewer changed during the import.
        action(Res.string.message_attachment_error) { viewerId ->
            val attachment = repository.importAttachment(viewerId, targetId, document)
            if (mutableState.value.viewerId == viewerId) {
                // Text and coin reference are kept, and the four-argument overload keeps the reply
                // target.
                updateDraft(targetId, mutableState.value.drafts[targetId]?.text.orEmpty(),
                    mutableState.value.drafts[targetId]?.coinReference, attachment.encode())
            }
        }
    }

    override fun sendMessage(
        targetId: String,
        text: String,
        coinReference: String?,
        attachment: String?,
        onSent: () -> Unit,
    ) {
        // Checks run in order: external link, self, recipient restriction, then busy or loading;
        // each earlier failure is shown as an error, the later ones return silently.
        if (text.containsExternalMessageLink()) {
            mutableState.update { it.copy(error = Res.string.message_external_link) }
            return
        }
        if (targetId == mutableState.value.viewerId) {
            mutableState.update { it.copy(error = Res.string.message_to_self_forbidden) }
            return
        }
        val recipient = mutableState.value.profiles[targetId] ?: return
        recipient.messageRestriction?.let { error ->
            mutableState.update { it.copy(error = error) }
            return
        }
        val viewerId = mutableState.value.viewerId ?: return
        if (mutableState.value.busy || mutableState.value.loading || mutableState.value.loadFailed) return
        // Read before sending so the reply target is compared with the draft later.
        val replyToId = mutableState.value.drafts[targetId]?.replyToId
        // Cancels the debounced write so it cannot store the text being sent. On failure the
        // pending draft is written again, unless newer typing replaced it.
        val unsentDraft = pendingDrafts[targetId]
        draftWrites["$viewerId:$targetId"]?.cancel()
        action(
            failureMessage = Res.string.message_send_error,
            onSuccess = {
                val draft = mutableState.value.drafts[targetId]
                if (
                    draft?.text == text &&
                    draft.coinReference == coinReference &&
                    draft.attachment == attachment &&
                    draft.replyToId == replyToId
                ) {
                    updateDraft(targetId, "", null, null, null)
                }
                onSent()
            },
            onFailure = {
                (pendingDrafts[targetId] ?: unsentDraft?.takeIf { mutableState.value.drafts[targetId] == it })
                    ?.let(::persistDraft)
            },
        ) { repository.sendMessage(it, targetId, text, coinReference, attachment, replyToId) }
    }

    override fun markMessagesRead(targetId: String) {
        val viewerId = mutableState.value.viewerId ?: return
        // A request is sent only when an unread message from this target to the viewer exists.
        if (mutableState.value.messages.none {
                it.senderId == targetId && it.recipientId == viewerId && !it.read
            }
        ) return
        scope.launch {
            try {
                repository.markMessagesRead(viewerId, targetId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                logError("Could not mark messages as read", e)
            }
        }
    }

    private fun action(
        failureMessage: StringResource = Res.string.community_action_error,
        onSuccess: () -> Unit = {},
        onFailure: () -> Unit = {},
        operation: suspend (String) -> Unit,
    ) {
        // The viewer id is read once here and passed to the operation, so a later viewer change
        // does not redirect it.
        val viewerId = mutableState.value.viewerId ?: return
        // Only one action runs at a time, and none while data is loading or failed to load.
        if (mutableState.value.busy || mutableState.value.loading || mutableState.value.loadFailed) return
        mutableState.update { it.copy(busy = true, error = null) }
        scope.launch {
            CommunityControllerActionRunner(operation, viewerId, this@CommunityController, onSuccess, failureMessage, onFailure).run()
        }
    }
}
