/*
 * A callback for a message row that starts a reply to that message and then focuses the input
 * field.
 */
package com.valdetec.app.ui

import androidx.compose.ui.focus.FocusRequester

internal class ReplyAction(
    private val controller: CommunityActions,
    private val row: ChatRow,
    private val inputFocus: FocusRequester
) : () -> Unit {
    override fun invoke() {
        // The row must be a ChatRow.Message, or this cast throws.
        controller.replyToMessage((row as ChatRow.Message).message)
        inputFocus.requestFocus()
    }
}
