/*
 * Keeps each signed-in account's community data in step with the server: user actions are queued
 * as JSON commands in a per-account state file, and a refresh uploads them and pulls remote pages
 * into the Room database. `mutate` appends a command and runs the local change under the `changes`
 * lock. `refresh`, serialized by the `network` lock, sends up to 30 queued commands, then fetches
 * up to 10 pages, merges them, advances the stored cursor and downloads attachments. Every
 * read-modify-write of the state file holds `changes`. Attachment downloads are serialized by
 * their own lock.
 */
package com.valdetec.app.data

import android.content.Context
import android.util.AtomicFile
import android.util.Log
import androidx.room.withTransaction
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.UUID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.json.JSONArray
import org.json.JSONObject


/**
 * Maps each index to `getJSONObject`, so an empty array gives an empty list and a non-object
 * element throws `JSONException`.
 */
internal fun JSONArray.objects(): List<JSONObject> = (0 until length()).map(this::getJSONObject)

/**
 * The `get` calls throw `JSONException` when a required field is missing. The coin reference is
 * kept as raw JSON text. The attachment is decoded and re-encoded. `isNull` treats both an absent
 * and a JSON-null `replyToId` as no reply.
 */
private fun JSONObject.directMessage(): DirectMessage =
    DirectMessage(
        getString("id"),
        getString("senderId"),
        getString("recipientId"),
        getString("text"),
        getLong("createdAt"),
        getBoolean("read"),
        optJSONObject("coinReference")?.toString(),
        getBoolean("delivered"),
        optJSONObject("attachment")?.toString()?.let { MessageAttachment.decode(it) }?.encode(),
        if (isNull("replyToId")) null else getString("replyToId"),
    )

/**
 * Uploads queued commands, merges remote pages and tracks the sync problems of the signed-in owner
 * in `status`.
 */
class CommunitySync(
    internal val context: Context,
    internal val database: CoinsDatabase,
    internal val accounts: ServerUserAccounts,
    private val reports: LocalUserReports,
) {
    // Held for a whole `refresh`, so two refreshes never interleave.
    private val network = Mutex()
    // Guards every read-modify-write of an owner's state file, so queue edits from `mutate` and
    // from `refresh` don't overwrite each other.
    internal val changes = Mutex()
    private val problems = MutableStateFlow(CommunitySyncStatus(""))
    val status: StateFlow<CommunitySyncStatus> = problems.asStateFlow()
    // Allows only one attachment download at a time across all callers of `downloadAttachment`.
    private val attachmentDownloads = Mutex()

    internal val dao get() = database.community()
    private val messages get() = database.messages()
    // The owner must round-trip through `UUID` unchanged, so only a lowercase canonical UUID can
    // reach the file name. An uppercase or malformed id throws `IllegalArgumentException` before
    // any path is built.
    private fun file(owner: String): AtomicFile {
        require(UUID.fromString(owner).toString() == owner)
        return AtomicFile(
            File(context.noBackupFilesDir, "community-$owner.json"),
        )
    }

    // A missing file yields a fresh state with no commands, cursor 0 and no known pairs. Malformed
    // JSON and other I/O errors propagate.
    internal fun read(owner: String): JSONObject {
        try {
            return JSONObject(String(file(owner).readFully(), Charsets.UTF_8))
        } catch (_: FileNotFoundException) {
            return JSONObject()
                .put("commands", JSONArray())
                .put("cursor", 0)
                .put("knownPairs", JSONArray())
        }
    }

    // Replaces the whole state document at once, so a reader never sees a half-written queue.
    internal fun write(owner: String, state: JSONObject) {
        file(owner).writeAtomically(
            bytes = state.toString().toByteArray(Charsets.UTF_8),
        )
    }

    // Changes only the in-memory state, so the caller must `write` it afterwards. Once 10,000
    // commands are queued, every further append throws. A report command also adds its report id
    // to `knownReportIds`, and the set conversion drops duplicates.
    private fun append(state: JSONObject, command: JSONObject) {
        val commands = state.getJSONArray("commands")
        if (commands.length() >= MAX_COMMANDS) {
            throw IllegalStateException("Community queue limit reached")
        }
        if (!command.has("id")) {
            command.put("id", UUID.randomUUID().toString())
        }
        commands.put(command)
        command.optJSONObject("report")?.let { report ->
            state.put(
                "knownReportIds",
                JSONArray(
                    (
                        state.optJSONArray("knownReportIds")
                            ?.strings()
                            .orEmpty()
                            .toSet() + report.getString("id")
                        ).toList(),
                ),
            )
        }
    }

    // Queues the command before running the operation; if the operation or the
    // follow-up scheduling fails, the queued command is rolled back.
    suspend fun <T> mutate(
        owner: String,
        createCommand: suspend () -> JSONObject?,
        operation: suspend () -> T,
    ): T = withContext(Dispatchers.IO) {
        // An unverified owner fails here, before any command is queued or the lock is taken.
        accounts.requireVerified(owner)
        changes.withLock {
            // A null command means nothing needs syncing, so the operation runs alone under the
            // lock and nothing is written.
            val command = createCommand()
                ?: return@withLock operation()
            // The command is persisted before the operation runs, so a completed local change
            // always has its command on disk.
            val state = read(owner)
            append(state, command)
            write(owner, state)
            try {
                val result = operation()
                // A queued message attachment is marked as waiting for upload only after the
                // operation succeeded.
                command.optJSONObject("message")?.optJSONObject("attachment")?.let { attachment ->
                    MessageAttachmentFiles.transfer(
                        attachment.getString("id"),
                        AttachmentTransferState.Queued,
                    )
                }
                PersonalSyncJob.schedule(context)
                result
            } catch (error: Throwable) {
                // The rollback runs non-cancellably, so a cancelled caller still has its command
                // removed before the error is rethrown.
                withContext(NonCancellable) {
                    CommandRemoval(
                        sync = this@CommunitySync,
                        owner = owner,
                        state = state,
                        command = command,
                    )()
                }
                throw error
            }
        }
    }

    /**
     * Uploads queued community commands and pulls the remote community pages of the signed-in
     * account, provided its email address is confirmed; otherwise only its profile is reloaded.
     */
    suspend fun refresh() {
        // Returns quietly when nobody is signed in.
        network.withLock {
            val signedIn = accounts.signedInUser() ?: return@withLock
            val owner = signedIn.id
            // Resets the status when the signed-in account differs from the one it describes, so a
            // previous account's flags never show.
            if (problems.value.ownerId != owner) problems.value = CommunitySyncStatus(owner)
            try {
                withContext(Dispatchers.IO) {
                    // An unconfirmed account only reloads its own profile, so a confirmation is noticed.
                    if (!signedIn.isEmailConfirmed) return@withContext accounts.refreshProfiles(owner)
                    // Snapshots the queue and releases the lock before the slow uploads, so
                    // `mutate` can keep appending in the meantime.
                    val pending = changes.withLock {
                        read(owner).getJSONArray("commands").objects()
                    }
                    // Sends at most 30 commands per refresh, in queue order.
                    for (command in pending.take(30)) {
                        if (command.optBoolean("rejected")) continue
                        val draft = command.optJSONObject("message")
                        val report = command.optJSONObject("report")
                        // Gathers at most one message attachment plus any report attachments, and
                        // uploads them before the command that refers to them.
                        val attachments = listOfNotNull(draft?.optJSONObject("attachment")) + (report?.optJSONArray("attachments")?.objects() ?: emptyList())
                        var acknowledged = false
                        try {
                            for (raw in attachments) {
                                val attachment = requireNotNull(MessageAttachment.decode(raw.toString()))
                                MessageAttachmentFiles.transfer(attachment.id, AttachmentTransferState.Uploading)
                                val content = attachment.file(context).readBytes()
                                // A size mismatch or an oversize file throws
                                // `IllegalArgumentException`, which none of the inner handlers
                                // catch, so the whole refresh ends at the outer handler.
                                require(content.size.toLong() == attachment.size && content.size <= MAX_MESSAGE_ATTACHMENT_BYTES)
                                accounts.attachment(owner, attachment.id, content)
                            }
                            // A copy is sent with any `rejected` flag removed, leaving the queued
                            // object untouched.
                            val message = JSONObject(command.toString()).apply { remove("rejected") }.toString()
                            accounts.callFor(owner,"/v1/community/commands","POST",
                                Json.parseToJsonElement(message).jsonObject)
                            // Set only after the server accepted the command, so the `finally`
                            // block no longer marks its attachments as failed.
                            acknowledged = true
                            attachments.forEach { MessageAttachmentFiles.transfer(it.getString("id"), AttachmentTransferState.Ready) }
                            // Re-reads the file and removes the command by id, because new
                            // commands may have been appended during the upload.
                            changes.withLock {
                                val current=read(owner); val queue=current.getJSONArray("commands").objects()
                                current.put("commands", JSONArray(queue.filter { it.getString("id") != command.getString("id") }))
                                write(owner, current)
                            }
                        } catch (failure: ApiException) {
                            // These codes are permanent rejections. The command stays in the queue
                            // flagged `rejected`, is skipped from now on, and the loop moves to
                            // the next command.
                            if (failure.code in setOf("invalid_target","user_not_found","target_blocked","target_email_unverified","friend_conflict","invalid_message","external_message_link","invalid_coin_reference","coin_not_found","invalid_attachment","attachment_not_found","message_conflict","attachment_conflict","attachment_quota","invalid_report","report_conflict","report_not_found","duplicate_report","access_denied","invalid_reply","reply_not_found")) {
                                changes.withLock {
                                    val current=read(owner); val queue=current.getJSONArray("commands").objects()
                                    queue.firstOrNull { it.getString("id") == command.getString("id") }?.put("rejected", true)
                                    write(owner, current)
                                }
                                if (failure.code == "target_email_unverified") accounts.refreshProfiles(owner)
                                continue
                            }
                            // Any other API error stops uploading, so later commands are never
                            // sent ahead of the one that failed. Page pulls still follow unless
                            // the error is rethrown here.
                            if (failure.code in setOf("SessionExpired","Blocked")) throw failure
                            break
                        } catch (timeout: TimeoutCancellationException) {
                            // Rethrows only if this coroutine itself was cancelled. A plain call
                            // timeout just stops the upload loop.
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
                    // Pulls at most 10 pages per refresh. The remainder waits for the next run
                    // through the saved cursor.
                    for (round in 0 until 10) {
                        if (accounts.signedInUser()?.id != owner) throw CancellationException("Account changed")
                        val current = changes.withLock { read(owner) }
                        val cursor=current.optLong("cursor")
                        val cutoff=current.optLong("historyCutoff", -1)
                        // Builds the extra query part. For example, a cutoff of 500 adds
                        // `&historyCutoff=500`. No cutoff (read as -1) with cursor 0 adds
                        // `&recent=true`. Otherwise nothing is added.
                        val unlimited=if (cutoff >= 0) "&historyCutoff=$cutoff" else if (cursor == 0L) "&recent=true" else ""
                        val page=JSONObject(accounts.callFor(owner,"/v1/community?cursor=$cursor$unlimited").toString())
                        val incoming=page.getJSONArray("messages").objects()
                        // Each distinct attachment on the page is fetched before the merge. A
                        // failure is only logged, so one bad file doesn't block the page.
                        incoming.mapNotNull { it.optJSONObject("attachment") }.distinctBy { it.getString("id") }.forEach {
                            try {
                                downloadAttachment(owner, it)
                            } catch (error: CancellationException) {
                                throw error
                            } catch (error: Exception) {
                                // A failed download is queued again when the messages are merged.
                                Log.w("Coins", "Message attachment download postponed", error)
                            }
                        }
                        val receivedReports = page.getJSONArray("reports").objects().map { it.userReport() }
                        // The profile set is taken before the refresh decision, which then
                        // compares every sender, recipient, link member, report author and report
                        // target against it.
                        val profiles = accounts.publicProfiles(owner).map { it.id }.toSet()
                        // Cached profiles are reloaded once a refresh, and when the page mentions users that are not known yet.
                        if (round == 0 || incoming.any { !(it.getString("senderId") in profiles && it.getString("recipientId") in profiles) } ||
                            page.getJSONArray("links").objects().any { !(it.getString("firstId") in profiles && it.getString("secondId") in profiles) } ||
                            receivedReports.any { it.authorId !in profiles || it.targetId?.let { target -> target !in profiles } == true }
                        ) accounts.refreshProfiles(owner)
                        changes.withLock {
                            // Checked again inside the lock, because the network calls above may
                            // have taken long enough for the account to change.
                            if (accounts.signedInUser()?.id != owner) throw CancellationException("Account changed")
                            val known=read(owner)
                            val commands = known.getJSONArray("commands").objects()
                            val active = commands.filter { !it.optBoolean("rejected") }
                            // Targets with unrejected friend commands still queued, rejected
                            // invites and pending favourites are passed to the merge step
                            // separately.
                            val pendingFriends = active.filter { it.optString("type") in setOf("invite", "respond", "remove") }.map { it.optString("targetId") }.toSet()
                            val rejectedInvites = commands.filter { it.optBoolean("rejected") && it.optString("type") == "invite" }.map { it.optString("targetId") }.toSet()
                            val pendingFavorites = active.filter { it.optString("type") == "favorite" }.map { it.optString("targetId") }.toSet()
                            val links = page.getJSONArray("links").objects().map {
                                FriendLink(it.getString("pairId"), it.getString("firstId"), it.getString("secondId"), it.getString("senderId"), it.getString("status"), it.getLong("updatedAt"))
                            }
                            val pairs = links.map { it.pairId }.toSet()
                            val knownPairs = known.getJSONArray("knownPairs").strings().toSet()
                            // Starts the download queue from previously saved entries keyed by id.
                            // Report attachments whose file is missing or has the wrong length are
                            // added to it.
                            val missing = (known.optJSONArray("attachments")?.objects() ?: emptyList()).associateBy { it.getString("id") }.toMutableMap()
                            for (raw in page.getJSONArray("reports").objects().flatMap { it.getJSONArray("attachments").objects() }) {
                                val attachment = requireNotNull(MessageAttachment.decode(raw.toString()))
                                val stored = attachment.file(context)
                                if (stored.isFile && stored.length() == attachment.size) continue
                                missing[attachment.id] = raw
                            }
                            // The database changes run in one transaction. If it throws, the state
                            // file below is not written, so the cursor stays put and the page is
                            // fetched again next time.
                            database.withTransaction {
                                RefreshSyncStep(this@CommunitySync, owner, links, page, incoming, known, missing, rejectedInvites, knownPairs, pairs, pendingFriends, pendingFavorites).run()
                            }
                            val pendingReports = active.mapNotNull {
                                // A queued report counts as pending under its own `id`, or under
                                // the command's non-empty `reportId`.
                                it.optJSONObject("report")?.optString("id") ?: it.optString("reportId").takeIf { id -> id.isNotEmpty() }
                            }.toSet()
                            val knownReportIds = (known.optJSONArray("knownReportIds")?.strings() ?: emptyList()).toSet()
                            reports.mergeRemote(owner, receivedReports, knownReportIds, pendingReports)
                            // Known report ids only grow. They are the previous set plus every
                            // report received on this page.
                            known.put("knownReportIds", JSONArray((knownReportIds + receivedReports.map { it.id }).toList()))
                            // The known pairs are replaced by the pairs on this page alone, and
                            // the attachment queue by the merged `missing` map.
                            known.put("cursor", page.getLong("cursor"))
                                .put("knownPairs", JSONArray(pairs.toList()))
                                .put("attachments", JSONArray(missing.values.toList()))
                            // The cutoff mirrors the page: when the page has none, the stored
                            // value is dropped.
                            if (page.has("historyCutoff")) known.put("historyCutoff", page.getLong("historyCutoff")) else known.remove("historyCutoff")
                            write(owner, known)
                            val inbox = page.optJSONObject("suggestionInbox")
                            val suggestions = if (inbox != null) {
                                PendingCatalogSuggestions(inbox.getInt("count"), if (inbox.isNull("latestId")) null else inbox.getString("latestId"))
                            } else {
                                PendingCatalogSuggestions()
                            }
                            // The status shows a failure whenever any queued command carries the
                            // `rejected` flag after the merge.
                            problems.value = CommunitySyncStatus(owner, known.getJSONArray("commands").objects().any { it.optBoolean("rejected") }, suggestions)
                        }
                        if (!page.getBoolean("hasMore")) break
                    }
                    // Works through the queued attachment downloads after the last page is merged.
                    downloadAttachments(owner)
                }
            } catch (timeout: TimeoutCancellationException) {
                // A timeout is swallowed unless the refresh itself was cancelled. Other
                // cancellations, including an account change, propagate. All other exceptions are
                // logged and the sync waits for the next run.
                coroutineContext.ensureActive()
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (failure: Exception) {
                Log.w("Coins", "Community synchronization postponed", failure)
            }
        }
    }

    // Read and delivered flags never go back to false: each is true if either side has it, and a
    // message addressed to the owner always counts as delivered. For example, remote read=false
    // with local read=true stores read=true and queues a read receipt. Receipts are appended to
    // `state` in memory only.
    internal suspend fun mergeMessages(owner: String, list: List<JSONObject>, state: JSONObject, downloads: MutableMap<String, JSONObject>) {
        for (row in list) {
            val remote = row.directMessage()
            val local = messages.find(remote.id)
            val incoming = remote.recipientId == owner
            val read = remote.read || local?.read == true
            val delivered = remote.delivered || local?.delivered == true || incoming
            row.optJSONObject("attachment")?.let { object_ ->
                val descriptor = requireNotNull(MessageAttachment.decode(object_.toString()))
                val file = descriptor.file(context)
                // An attachment is queued for download when its file is absent or its length
                // differs from the descriptor.
                if (!file.isFile || file.length() != descriptor.size) downloads[descriptor.id] = object_
            }
            messages.store(remote.copy(read = read, delivered = delivered))
            // A receipt is queued for an incoming message the server hasn't marked delivered, or
            // one read locally but still unread remotely.
            if (incoming && (!remote.delivered || read && !remote.read))
                append(state, Companion.receiptCommand(listOf(remote.id), read))
        }
    }

    suspend fun loadMessageHistory(
        owner: String,
        peer: String,
        before: MessageHistoryCursor?,
    ): MessageHistoryCursor? = withContext(Dispatchers.IO) {
        // Runs the history loader on the IO dispatcher and returns the cursor it produces.
        MessageHistoryLoader(peer, before, this@CommunitySync, owner)()
    }

    suspend fun findConversationMessage(owner: String, peer: String, id: String): DirectMessage? {
        // Both ids must be canonical UUIDs before they are inserted into the request path.
        require(UUID.fromString(peer).toString() == peer && UUID.fromString(id).toString() == id)
        val response: JsonObject = accounts.callFor(owner, "/v1/community/conversations/$peer/messages/$id")
        // A reply without a `message` object gives null.
        return JSONObject(response.toString()).optJSONObject("message")?.directMessage()
    }

    private suspend fun downloadAttachments(owner: String) {
        val pending = changes.withLock {
            read(owner).optJSONArray("attachments")?.objects().orEmpty()
        }
        // At most three pending attachments are fetched per pass; each finished one leaves the queue.
        try {
            // Each finished download is removed by id from a fresh read of the queue. The first
            // failure ends the pass and leaves it and the rest queued.
            for (object_ in pending.take(3)) {
                val descriptor = requireNotNull(MessageAttachment.decode(object_.toString()))
                downloadAttachment(owner, object_)
                changes.withLock {
                    val current = read(owner)
                    val remaining = current.optJSONArray("attachments")?.objects().orEmpty()
                        .filterNot { it.getString("id") == descriptor.id }
                    current.put("attachments", JSONArray(remaining))
                    write(owner, current)
                }
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            Log.w("Coins", "Message attachment download postponed", error)
        }
    }


    // Checks size and hash, writes the file atomically and publishes the transfer state. Any
    // failure, including cancellation, marks the attachment Failed before the exception is
    // rethrown.
    internal suspend fun downloadAttachment(owner: String, raw: JSONObject) = attachmentDownloads.withLock {
        val attachment = MessageAttachment.decode(raw.toString())
            ?: throw IllegalArgumentException("Required value was null.")
        // Attachments are limited to 25 MiB.
        require(attachment.size in 0..MAX_MESSAGE_ATTACHMENT_BYTES)
        val target = attachment.file(context)
        // A file already on disk with the expected length counts as done and is not fetched again.
        if (target.isFile && target.length() == attachment.size) return@withLock
        MessageAttachmentFiles.transfer(
            attachment.id,
            AttachmentTransferState.Downloading
        )
        try {
            val bytes = accounts.attachment(owner, attachment.id)
            // The downloaded bytes must match both the declared size and the `sha256` hex digest
            // in the descriptor before anything is written.
            require(bytes.size.toLong() == attachment.size && sha256Hex(bytes) == raw.getString("sha256"))
            // Succeeds when the parent directory was just created or already exists.
            check(target.parentFile?.mkdirs() == true || target.parentFile?.isDirectory == true)
            AtomicFile(target).writeAtomically(bytes)
            MessageAttachmentFiles.changed(attachment.id)
            MessageAttachmentFiles.transfer(
                attachment.id,
                AttachmentTransferState.Ready
            )
        } catch (exception: Exception) {
            MessageAttachmentFiles.transfer(
                attachment.id,
                AttachmentTransferState.Failed
            )
            throw exception
        }
    }

    // Clears every `rejected` flag so the next sync attempts all queued commands again, then
    // schedules that sync.
    suspend fun retry(owner: String) {
        withContext(Dispatchers.IO) {
            changes.withLock {
                val raw = read(owner)
                raw.getJSONArray("commands").objects().forEach { it.remove("rejected") }
                write(owner, raw)
            }
            PersonalSyncJob.schedule(context)
        }
    }

    suspend fun refreshFriends(owner: String, target: String) = withContext(Dispatchers.IO) {
        changes.withLock {
            val raw = read(owner)
            // Leaves the stored friend data alone when it already belongs to this target, or while
            // any command is queued. Only the lock block returns early, so the links below are
            // still fetched.
            if (raw.optString("friendsUserId") == target) return@withLock
            val hasCommands = raw.getJSONArray("commands").length() > 0
            if (hasCommands) return@withLock
            raw.put("friendsUserId", target)
            // Empties the cached `friends` and `databases` lists before they are filled for the
            // new target.
            raw.put("friends", JSONArray())
            raw.put("databases", JSONArray())
            write(owner, raw)
        }
        // The target's accepted links are fetched from the server.
        fetchFriendLinks(target, owner)
    }

    suspend fun hasPending(): Boolean = withContext(Dispatchers.IO) {
        // Returns false when nobody is signed in. Otherwise it is true while any unrejected
        // command or any queued attachment download remains.
        val owner = accounts.signedInUser()?.id ?: return@withContext false
        changes.withLock {
            val raw = read(owner)
            raw.getJSONArray("commands").objects().any { !it.optBoolean("rejected") } ||
                (raw.optJSONArray("attachments")?.length() ?: 0) > 0
        }
    }

    companion object {
        private const val MAX_COMMANDS = 10_000
        /**
         * Missing optional fields are written as JSON null, so every key is always present. The
         * stored coin reference and attachment strings are parsed back into objects, and invalid
         * text throws `JSONException`.
         */
        fun sendCommand(message: DirectMessage): JSONObject = JSONObject()
            .put("type", "send")
            .put(
                "message",
                JSONObject()
                    .put("id", message.id)
                    .put("recipientId", message.recipientId)
                    .put("text", message.text)
                    .put("createdAt", message.createdAt)
                    .put(
                        "coinReference",
                        message.coinReference?.let(::JSONObject) ?: JSONObject.NULL
                    )
                    .put(
                        "attachment",
                        message.attachment?.let(::JSONObject) ?: JSONObject.NULL
                    )
                    .put("replyToId", message.replyToId ?: JSONObject.NULL)
            )

        /**
         * Builds one receipt for a batch of message ids. The `read` flag tells read receipts from
         * delivery-only ones.
         */
        fun receiptCommand(ids: List<String>, read: Boolean): JSONObject = JSONObject()
            .put("type", "receipt")
            .put("ids", JSONArray(ids))
            .put("read", read)
    }
}
