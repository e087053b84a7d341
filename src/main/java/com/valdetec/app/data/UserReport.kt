package com.valdetec.app.data

/**
 * A user's complaint. [targetId] is the reported account, if any.
 */
data class UserReport(
    val id: String,
    val authorId: String,
    /** The reported account, or null if the complaint has no target account. */
    val targetId: String?,
    val reason: String,
    val createdAt: Long,
    /** Who resolved the complaint; null while it is still open. */
    val resolvedBy: String? = null,
    /** Comment left when the complaint was resolved. */
    val verdict: String? = null,
    val resolvedAt: Long? = null,
    /** Files attached by the author, in the same form as message attachments. */
    val attachments: List<MessageAttachment> = emptyList(),
    /**
     * The coin the complaint is about, if any.
     */
    val coin: ReportedCoin? = null,
)
