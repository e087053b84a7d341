package com.valdetec.app.data

import android.content.Context
import android.util.Log
import androidx.room.withTransaction
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import kotlin.coroutines.coroutineContext

class CommunitySync(
    internal val context: Context,
    internal val database: CoinsDatabase,
    internal val accounts: ServerUserAccounts,
    private val reports: LocalUserReports,
) {
    /**
     * Serializes whole refreshes. The changes mutex guards reads and writes of the stored queue
     * and cursor state.
     */
    private val network = Mutex()
    internal val changes = Mutex()
    private val problems = MutableStateFlow(CommunitySyncStatus(""))

    /**
     * Uploads queued community commands and pulls the remote community pages of the signed-in
     * account, provided its email address is confirmed.
     */
    suspend fun refresh() {
        network.withLock {
            val signedIn = accounts.signedInUser() ?: return@withLock
            if (!signedIn.isEmailConfirmed) return@withLock
            val owner = signedIn.id
            // Status is reset on an owner change, so problems from another account are not
            // reported.
            if (problems.value.ownerId != owner) problems.value = CommunitySyncStatus(owner)
            try {
                withContext(Dispatchers.IO) {
                    // The queue is only snapshotted under the lock, and uploads run without
                    // holding it, so other code can enqueue commands meanwhile. Removal and
                    // rejection later re-read the stored state and match by id, so commands added
                    // in the meantime are not lost.
                    val pending = changes.withLock {
                        objects(read(owner).getJSONArray("commands"))
                    }
                    // At most 30 commands are handled per refresh, and skipped rejected ones count
                    // toward that limit.
                    for (command in pending.take(30)) {
                        if (command.optBoolean("rejected")) continue
                        val draft = command.optJSONObject("message")
                        val report = command.optJSONObject("report")
                        val attachments = listOfNotNull(draft?.optJSONObject("attachment")) + (report?.optJSONArray("attachments")?.let(::objects) ?: emptyList())
                        var acknowledged = false
                        try {
                            for (raw in attachments) {
                                val attachment = requireNotNull(MessageAttachment.decode(raw.toString()))
                                MessageAttachmentFiles.transfer(attachment.id, AttachmentTransferState.Uploading)
                                val content = attachment.file(context).readBytes()
                                // The bytes read must match the recorded size and stay within
                                // 26,214,400 bytes (25 MiB). A failed require or requireNotNull is
                                // not caught by the catches below, so it ends the whole refresh at
                                // the outer catch, and the finally block marks these attachments
                                // Failed.
                                require(content.size.toLong() == attachment.size && content.size <= 26_214_400L)
                                accounts.attachment(owner, attachment.id, content)
                            }
                            // The flag is removed from a copy, so the object still in the queue is
                            // never mutated before it is sent.
                            val message = JSONObject(command.toString()).apply { remove("rejected") }.toString()
                            accounts.callFor(owner,"/v1/community/commands","POST",
                                Json.parseToJsonElement(message).jsonObject)
                            acknowledged = true
                            attachments.forEach { MessageAttachmentFiles.transfer(it.getString("id"), AttachmentTransferState.Ready) }
                            changes.withLock {
                                val current=read(owner); val queue=objects(current.getJSONArray("commands"))
                                current.put("commands", JSONArray(queue.filter { it.getString("id") != command.getString("id") }))
                                write(owner, current)
                            }
                        } catch (failure: ApiException) {
                            // These codes mean the server will never accept this command. It stays
                            // queued but is flagged as rejected, and the next command is tried.
                            if (failure.code in setOf("invalid_target","user_not_found","target_blocked","target_email_unverified","friend_conflict","invalid_message","external_message_link","invalid_coin_reference","coin_not_found","invalid_attachment","attachment_not_found","message_conflict","attachment_conflict","attachment_quota","invalid_report","report_conflict","report_not_found","duplicate_report","access_denied","invalid_reply","reply_not_found")) {
                                changes.withLock {
                                    val current=read(owner); val queue=objects(current.getJSONArray("commands"))
                                    queue.firstOrNull { it.getString("id") == command.getString("id") }?.put("rejected", true)
                                    write(owner, current)
                                }
                                if (failure.code == "target_email_unverified") accounts.refreshProfiles(owner)
                                continue
                            }
                            // Session and block errors end the whole refresh. Any other API error
                            // only stops uploading, and remote pages are still pulled.
                            if (failure.code in setOf("SessionExpired","Blocked")) throw failure
                            break
                        } catch (timeout: TimeoutCancellationException) {
                            // A timeout is itself a CancellationException. ensureActive rethrows
                            // only if this coroutine was cancelled; otherwise the timeout counts
                            // as a transient failure.
                            coroutineContext.ensureActive()
                            break
                        } catch (failure: IOException) {
                            break
                        } finally {
                            // Attachments of a command that was not accepted fail, or wait again after cancellation.
                            if (!acknowledged) attachments.forEach {
                                MessageAttachmentFiles.transfer(it.getString("id"),
                                    if (coroutineContext.isActive) AttachmentTransferState.Failed else AttachmentTransferState.Queued)
                            }
                        }
                    }
                    // At most 10 pages are pulled per refresh. The remainder follows on a later
                    // call.
                    for (round in 0 until 10) {
                        // An account switch aborts the sync as a cancellation, which the outer
                        // handler rethrows.
                        if (accounts.signedInUser()?.id != owner) throw CancellationException("Account changed")
                        val current = changes.withLock { read(owner) }
                        val cursor=current.optLong("cursor")
                        val cutoff=current.optLong("historyCutoff", -1)
                        // A stored historyCutoff takes precedence. A first pull (cursor 0) without
                        // a cutoff asks only for recent history.
                        val unlimited=if (cutoff >= 0) "&historyCutoff=$cutoff" else if (cursor == 0L) "&recent=true" else ""
                        val page=JSONObject(accounts.callFor(owner,"/v1/community?cursor=$cursor$unlimited").toString())
                        val incoming=objects(page.getJSONArray("messages"))
                        incoming.mapNotNull { it.optJSONObject("attachment") }.distinctBy { it.getString("id") }.forEach { downloadAttachment(owner, it) }
                        val receivedReports = objects(page.getJSONArray("reports")).map(::userReport)
                        val profiles = accounts.publicProfiles(owner).map { it.id }.toSet()
                        // Cached profiles are reloaded when the page mentions users that are not known yet.
                        if (incoming.any { !(it.getString("senderId") in profiles && it.getString("recipientId") in profiles) } ||
                            objects(page.getJSONArray("links")).any { !(it.getString("firstId") in profiles && it.getString("secondId") in profiles) } ||
                            receivedReports.any { it.authorId !in profiles || it.targetId?.let { target -> target !in profiles } == true }
                        ) accounts.refreshProfiles(owner)
                        changes.withLock {
                            // Checked again under the lock because the downloads and profile
                            // reload above suspend, and the account may have changed.
                            if (accounts.signedInUser()?.id != owner) throw CancellationException("Account changed")
                            val known=read(owner)
                            val commands = objects(known.getJSONArray("commands"))
                            val active = commands.filter { !it.optBoolean("rejected") }
                            val pendingFriends = active.filter { it.optString("type") in setOf("invite", "respond", "remove") }.map { it.optString("targetId") }.toSet()
                            val rejectedInvites = commands.filter { it.optBoolean("rejected") && it.optString("type") == "invite" }.map { it.optString("targetId") }.toSet()
                            val pendingFavorites = active.filter { it.optString("type") == "favorite" }.map { it.optString("targetId") }.toSet()
                            val links = objects(page.getJSONArray("links")).map {
                                FriendLink(it.getString("pairId"), it.getString("firstId"), it.getString("secondId"), it.getString("senderId"), it.getString("status"), it.getLong("updatedAt"))
                            }
                            val pairs = links.map { it.pairId }.toSet()
                            val knownPairs = strings(known.getJSONArray("knownPairs")).toSet()
                            // Attachments still recorded as missing are kept. Report attachments
                            // with no stored file of the expected size are added by id.
                            val missing = (known.optJSONArray("attachments")?.let(::objects) ?: emptyList()).associateBy { it.getString("id") }.toMutableMap()
                            for (raw in objects(page.getJSONArray("reports")).flatMap { objects(it.getJSONArray("attachments")) }) {
                                val attachment = requireNotNull(MessageAttachment.decode(raw.toString()))
                                val stored = attachment.file(context)
                                if (stored.isFile && stored.length() == attachment.size) continue
                                missing[attachment.id] = raw
                            }
                            // The JSON state is written only after this transaction. If the
                            // transaction fails, the cursor does not advance and the same page is
                            // fetched again.
                            database.withTransaction {
                                applyRemote(owner, links, page, incoming, known, missing, rejectedInvites, knownPairs, pairs, pendingFriends, pendingFavorites)
                            }
                            val pendingReports = active.mapNotNull {
                                // The id comes from the nested report, or else from a non-empty
                                // reportId.
                                it.optJSONObject("report")?.optString("id") ?: it.optString("reportId").takeIf { id -> id.isNotEmpty() }
                            }.toSet()
                            val knownReportIds = (known.optJSONArray("knownReportIds")?.let(::strings) ?: emptyList()).toSet()
                            reports.mergeRemote(owner, receivedReports, knownReportIds, pendingReports)
                            // Known report ids only grow; ids received in this page are added to
                            // the stored set.
                            known.put("knownReportIds", JSONArray((knownReportIds + receivedReports.map { it.id }).toList()))
                            known.put("cursor", page.getLong("cursor"))
                                .put("knownPairs", JSONArray(pairs.toList()))
                                .put("attachments", JSONArray(missing.values.toList()))
                            // A cutoff missing from the page is dropped, so the next request falls
                            // back to the plain cursor.
                            if (page.has("historyCutoff")) known.put("historyCutoff", page.getLong("historyCutoff")) else known.remove("historyCutoff")
                            write(owner, known)
                            val inbox = page.optJSONObject("suggestionInbox")
                            val suggestions = if (inbox != null) {
                                PendingCatalogSuggestions(inbox.getInt("count"), if (inbox.isNull("latestId")) null else inbox.getString("latestId"))
                            } else {
                                PendingCatalogSuggestions()
                            }
                            // Reports whether any rejected command remains in the queue.
                            problems.value = CommunitySyncStatus(owner, objects(known.getJSONArray("commands")).any { it.optBoolean("rejected") }, suggestions)
                        }
                        if (!page.getBoolean("hasMore")) break
                    }
                    downloadAttachments(owner)
                }
            } catch (timeout: TimeoutCancellationException) {
                coroutineContext.ensureActive()
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (failure: Exception) {
                // Other failures are logged only, and refresh returns normally.
                Log.w("Coins", "Community synchronization postponed", failure)
            }
        }
    }

}
