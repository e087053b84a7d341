package com.valdetec.app.data

/**
 * One message between two users. coinReference and attachment hold their encoded JSON; read and
 * delivered only move from false to true.
 */
data class DirectMessage(
    val id: String,
    val senderId: String,
    val recipientId: String,
    val text: String,
    val createdAt: Long,
    val read: Boolean = false,
    val coinReference: String? = null,
    val delivered: Boolean = false,
    val attachment: String? = null,
    val replyToId: String? = null,
)
