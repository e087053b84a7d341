package com.valdetec.app.data

import android.content.Context
import android.util.AtomicFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class CommunitySync(
    private val context: Context,
    private val accounts: ServerUserAccounts
) {
    private val changes = Mutex()
    private val attachmentDownloads = Mutex()

    internal suspend fun downloadAttachment(owner: String, raw: JSONObject) = attachmentDownloads.withLock {
        val attachment = MessageAttachment.decode(raw.toString())
            ?: throw IllegalArgumentException("Required value was null.")
        // Attachments are limited to 25 MiB.
        require(attachment.size in 0..26_214_400L)
        val target = attachment.file(context)
        // A file of the expected length is taken as already downloaded; its hash is not checked
        // again.
        if (target.isFile && target.length() == attachment.size) return@withLock
        MessageAttachmentFiles.transfer(
            attachment.id,
            AttachmentTransferState.Downloading
        )
        try {
            val bytes = accounts.attachment(owner, attachment.id)
            // Size and SHA-256 are checked before anything is written, so a mismatched download
            // never reaches disk and ends as Failed.
            require(bytes.size.toLong() == attachment.size && sha256Hex(bytes) == raw.getString("sha256"))
            // mkdirs() returns false when the directory already exists, so an existing directory
            // also passes.
            check(target.parentFile?.mkdirs() == true || target.parentFile?.isDirectory == true)
            writeAtomically(AtomicFile(target), bytes)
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

    suspend fun retry(owner: String) {
        withContext(Dispatchers.IO) {
            changes.withLock {
                val raw = read(owner)
                // Clearing "rejected" makes these commands count as pending again in hasPending.
                objects(raw.getJSONArray("commands")).forEach { it.remove("rejected") }
                write(owner, raw)
            }
            // Scheduling runs after the lock is released.
            PersonalSyncJob.schedule(context)
        }
    }

    suspend fun refreshFriends(owner: String, target: String) = withContext(Dispatchers.IO) {
        changes.withLock {
            val raw = read(owner)
            if (raw.optString("friendsUserId") == target) return@withLock
            val hasCommands = raw.getJSONArray("commands").length() > 0
            // The friends target is not switched while commands are queued; the friends and
            // databases lists are reset only when it is.
            if (hasCommands) return@withLock
            raw.put("friendsUserId", target)
            raw.put("friends", JSONArray())
            raw.put("databases", JSONArray())
            write(owner, raw)
        }
    }

    suspend fun hasPending(): Boolean = withContext(Dispatchers.IO) {
        val owner = accounts.signedInUser()?.id ?: return@withContext false
        changes.withLock {
            val raw = read(owner)
            // Rejected commands are not pending, but any queued attachment is.
            objects(raw.getJSONArray("commands")).any { !it.optBoolean("rejected") } ||
                (raw.optJSONArray("attachments")?.length() ?: 0) > 0
        }
    }

    companion object {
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

        fun receiptCommand(ids: List<String>, read: Boolean): JSONObject = JSONObject()
            .put("type", "receipt")
            .put("ids", JSONArray(ids))
            .put("read", read)
    }
}
