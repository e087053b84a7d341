/*
 * Summarizes one conversation; updatedAt is the later of the latest message and draft times, and a
 * missing one counts as 0.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.DirectMessage
import com.valdetec.app.data.MessageDraft
import com.valdetec.app.data.PublicUserProfile

internal data class ConversationSummary(
    val user: PublicUserProfile,
    val latest: DirectMessage?,
    val draft: MessageDraft?,
    val unread: Int,
) {
    val updatedAt: Long
        get() = maxOf(latest?.createdAt ?: 0L, draft?.updatedAt ?: 0L)
}
