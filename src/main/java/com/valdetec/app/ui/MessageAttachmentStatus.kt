/*
 * Shows a one-line status row for an attachment transfer: nothing once it is Ready, a small
 * spinner with text while queued, uploading or downloading, and error-colored text with an
 * optional retry button after failure. The single state value picks both the message resource and
 * whether the spinner, the error color and the retry button appear, so they always agree with each
 * other.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.valdetec.app.data.AttachmentTransferState
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.action_retry
import com.valdetec.app.resources.message_attachment_downloading
import com.valdetec.app.resources.message_attachment_queued
import com.valdetec.app.resources.message_attachment_transfer_failed
import com.valdetec.app.resources.message_attachment_uploading

import org.jetbrains.compose.resources.stringResource

@Composable
fun MessageAttachmentStatus(
    state: AttachmentTransferState,
    modifier: Modifier = Modifier,
    onRetry: (() -> Unit)? = null,
) {
    // Ready emits no composable at all, so the caller's modifier takes up no space either.
    if (state == AttachmentTransferState.Ready) return
    // Any state not listed here, Failed among them, falls through to the failure message.
    val message = when (state) {
        AttachmentTransferState.Queued -> Res.string.message_attachment_queued
        AttachmentTransferState.Uploading -> Res.string.message_attachment_uploading
        AttachmentTransferState.Downloading -> Res.string.message_attachment_downloading
        else -> Res.string.message_attachment_transfer_failed
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Every state other than Failed that gets this far shows the spinner.
        if (state != AttachmentTransferState.Failed) {
            CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
        }
        Text(
            stringResource(message),
            modifier = Modifier.weight(1f),
            color = if (state == AttachmentTransferState.Failed) {
                MaterialTheme.colorScheme.error
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            },
            style = MaterialTheme.typography.bodySmall,
        )
        // With a null onRetry a failure is still shown, just without an action.
        if (state == AttachmentTransferState.Failed && onRetry != null)
            AppTextButton(onRetry) { Text(stringResource(Res.string.action_retry)) }
    }
}
