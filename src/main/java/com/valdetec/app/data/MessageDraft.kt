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

/** False when the draft holds no text, coin, attachment or reply target. */
val MessageDraft.hasContent: Boolean
    get() = text.isNotEmpty() || coinReference != null || attachment != null || replyToId != null
