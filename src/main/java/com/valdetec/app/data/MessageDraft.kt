package com.valdetec.app.data

/**
 * Drafts without an attachment or reply can omit those two fields.
 */
data class MessageDraft(
    val ownerId: String,
    val recipientId: String,
    val text: String,
    val coinReference: String?,
    val updatedAt: Long,
    val attachment: String? = null,
    val replyToId: String? = null,
)
