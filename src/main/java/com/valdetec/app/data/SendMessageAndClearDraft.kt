/*
 * Inserts a sent direct message, then removes the sent draft that matches its fields.
 */
package com.valdetec.app.data

internal suspend fun CommunityRepository.sendMessageAndClearDraft(
    message: DirectMessage,
    viewerId: String,
    targetId: String,
    text: String,
    coinReference: String?,
    attachment: String?,
    replyToId: String?,
) {
    database.messages().insert(message)
    // If the insert throws, this step never runs, so the draft is kept.
    database.messages().removeSentDraft(
        viewerId,
        targetId,
        text,
        coinReference,
        attachment,
        replyToId,
    )
}
