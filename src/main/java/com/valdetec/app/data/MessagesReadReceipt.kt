/*
 * Puts the unread message ids for the viewer and target into the shared ref and builds a receipt
 * command with the flag set to true.
 */
package com.valdetec.app.data

import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class MessagesReadReceipt(
    private val ids: Ref.ObjectRef<List<String>>,
    private val repository: CommunityRepository,
    private val viewerId: String,
    private val targetId: String
) {
    suspend operator fun invoke(): JSONObject? {
        ids.element = repository.database.messages().unreadIds(viewerId, targetId)
        // An empty list yields null, and the ref keeps the empty list.
        return ids.element.takeIf { it.isNotEmpty() }?.let { CommunitySync.receiptCommand(it, true) }
    }
}
