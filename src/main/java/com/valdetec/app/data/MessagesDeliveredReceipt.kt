/*
 * Stores the viewer's undelivered message ids in the shared ref and builds a receipt command for
 * them.
 */
package com.valdetec.app.data

import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class MessagesDeliveredReceipt(
    private val ids: Ref.ObjectRef<List<String>>,
    private val repository: CommunityRepository,
    private val viewerId: String
) {
    suspend operator fun invoke(): JSONObject? {
        ids.element = repository.database.messages().undeliveredIds(viewerId)
        // Returns null when there are none, but the ref is still set.
        return ids.element.takeIf { it.isNotEmpty() }?.let { CommunitySync.receiptCommand(it, false) }
    }
}
