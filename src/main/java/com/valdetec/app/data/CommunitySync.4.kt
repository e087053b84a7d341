package com.valdetec.app.data

import android.content.Context
import android.util.Log
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import org.json.JSONArray
import org.json.JSONObject

class CommunitySync(
    private val context: Context,
    private val accounts: ServerUserAccounts,
    private val changes: Mutex,
) {
    private suspend fun mergeMessages(owner: String, list: List<JSONObject>, state: JSONObject, downloads: MutableMap<String, JSONObject>) {
        for (row in list) {
            val remote = directMessage(row)
            val local = messages.find(remote.id)
            val incoming = remote.recipientId == owner
            val read = remote.read || local?.read == true
            // Incoming messages count as delivered because this device now holds them. Flags only
            // move from false to true, so a local true survives a stale server row.
            val delivered = remote.delivered || local?.delivered == true || incoming
            row.optJSONObject("attachment")?.let { object_ ->
                val descriptor = requireNotNull(MessageAttachment.decode(object_.toString()))
                val file = file(descriptor, context)
                // The attachment is queued again when the local file is missing or its size
                // differs from the descriptor.
                if (!file.isFile || file.length() != descriptor.size) downloads[descriptor.id] = object_
            }
            messages.store(remote.copy(read = read, delivered = delivered))
            // A receipt is queued only when the server lacks delivery for an incoming message, or
            // when it is read locally but not yet on the server.
            if (incoming && (!remote.delivered || read && !remote.read))
                append(state, Companion.receiptCommand(listOf(remote.id), read))
        }
    }

    suspend fun loadMessageHistory(
        owner: String,
        peer: String,
        before: MessageHistoryCursor,
    ): MessageHistoryCursor = withContext(Dispatchers.IO) {
        loadMessageHistoryPage(peer, before, accounts, owner)
    }

    suspend fun findConversationMessage(owner: String, peer: String, id: String): DirectMessage? {
        // The round trip only accepts canonical lowercase UUID strings before they go into the
        // path. Any other form throws IllegalArgumentException.
        require(UUID.fromString(peer).toString() == peer && UUID.fromString(id).toString() == id)
        val response: JsonObject = accounts.callFor(owner, "/v1/community/conversations/$peer/messages/$id")
        return JSONObject(response.toString()).optJSONObject("message")?.let(::directMessage)
    }

    private suspend fun downloadAttachments(owner: String) {
        // The queue is copied under the lock so that downloads run without holding it.
        val pending = changes.withLock {
            read(owner).optJSONArray("attachments")?.objects().orEmpty()
        }
        // At most three pending attachments are fetched per pass; each finished one leaves the queue.
        try {
            for (object_ in pending.take(3)) {
                val descriptor = requireNotNull(MessageAttachment.decode(object_.toString()))
                downloadAttachment(owner, object_)
                changes.withLock {
                    // The state is re-read because it may have changed during the download. Only
                    // the finished id is removed.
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

}
