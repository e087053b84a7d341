/*
 * Loads one page of a conversation and downloads attachments of messages still undelivered to the
 * owner. It then merges the page into stored state under the shared change lock, inside a database
 * transaction. It returns the next-page cursor, or null, and schedules background sync when work
 * was queued.
 */
package com.valdetec.app.data

import androidx.room.withTransaction
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

internal class MessageHistoryLoader(
    private val peer: String,
    private val before: MessageHistoryCursor?,
    private val sync: CommunitySync,
    private val owner: String,
) {
    suspend operator fun invoke(): MessageHistoryCursor? {
        // The peer goes into the URL path, so only a canonical lowercase UUID string passes.
        require(UUID.fromString(peer).toString() == peer)
        val endpoint = "/v1/community/conversations/$peer/messages"
        // Without a cursor the query is empty and the first page is requested.
        val query = before?.let { "?beforeTime=${it.createdAt}&beforeId=${it.id}" }.orEmpty()
        val reply = JSONObject(sync.accounts.callFor(owner, "$endpoint$query").toString())
        val received = reply.getJSONArray("messages").objects()
        val unread = received.filter {
            it.getString("recipientId") == owner && !it.getBoolean("delivered")
        }
        // Each attachment id is downloaded once, even when several messages share it.
        unread.mapNotNull { it.optJSONObject("attachment") }
            .distinctBy { it.getString("id") }
            .forEach { sync.downloadAttachment(owner, it) }
        // True when attachments are still pending or the merge queued new commands.
        val mutationStarted = sync.changes.withLock {
            // Stops if the signed-in account changed during the fetch, so the page is not merged
            // into another user's state.
            if (sync.accounts.signedInUser()?.id != owner) throw CancellationException("Account changed")
            val state = sync.read(owner)
            val commandsBefore = state.getJSONArray("commands").length()
            val downloads = state.optJSONArray("attachments")?.objects().orEmpty()
                .associateBy { it.getString("id") }
                .toMutableMap()
            val merge: suspend () -> Unit = {
                PendingWorkMerge(sync, owner, received, state, downloads)()
            }
            sync.database.withTransaction { merge() }
            state.put("attachments", JSONArray(downloads.values.toList()))
            sync.write(owner, state)
            downloads.isNotEmpty() || state.getJSONArray("commands").length() > commandsBefore
        }
        if (mutationStarted) PersonalSyncJob.schedule(sync.context)
        val next = reply.optJSONObject("next") ?: return null
        return MessageHistoryCursor(next.getLong("createdAt"), next.getString("id"))
    }
}
