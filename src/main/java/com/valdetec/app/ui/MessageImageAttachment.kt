/*
 * Shows an image attachment inside a message as a card with a fixed height of 210 dp. The card
 * holds a decoded preview, a decode-failure notice with an open-file action, or a progress
 * spinner, and it adds a transfer status strip over the card until the transfer is Ready. The
 * platform object from LocalPlatformUi decodes the preview, and produceState keeps it keyed by
 * attachment id, revision and transfer state. Tapping a preview opens a full-screen dialog that
 * decodes again with a larger argument and falls back to the thumbnail. For a Failed transfer with
 * no preview, tapping the card calls onRetry instead.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.valdetec.app.data.AttachmentTransferState
import com.valdetec.app.data.MessageAttachment
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.dialog_close
import com.valdetec.app.resources.message_image_decode_failed
import com.valdetec.app.resources.message_open_file

import org.jetbrains.compose.resources.stringResource

@Composable
fun MessageImageAttachment(
    attachment: MessageAttachment,
    modifier: Modifier = Modifier,
    onRetry: (() -> Unit)? = null,
) {
    val platform = LocalPlatformUi.current
    val revision = platform.attachmentRevision(attachment)
    val transferState = platform.attachmentTransferState(attachment)
    // produceState restarts when the id, revision or transfer state changes, and its value
    // outlives restarts. So a change in transfer state alone keeps the same bitmap and only
    // records the new state. A null decode result is still stored, which is what lets
    // thumbnailSettled become true without a bitmap.
    val preview by produceState<AttachmentPreview?>(null, attachment.id, revision, transferState) {
        val current = value
        // Once a bitmap exists for this id and revision, restarts keep it and skip decoding again;
        // a bitmap from another attachment or revision is never reused.
        val fallbackBitmap = current?.takeIf { it.id == attachment.id && it.revision == revision }?.bitmap
        // The preview is requested with 768, while the dialog below requests 2048.
        val bitmap = fallbackBitmap ?: platform.attachmentImage(attachment, 768)
        value = AttachmentPreview(attachment.id, revision, transferState, bitmap)
    }
    // Only the id must match here, so after a revision change the older bitmap stays visible until
    // the new decode finishes, and no spinner flashes in between.
    val thumbnail = preview?.takeIf { it.id == attachment.id }?.bitmap
    // True once the preview was produced for the current attachment, revision and transfer state.
    val thumbnailSettled = preview?.id == attachment.id &&
        preview?.revision == revision &&
        preview?.transfer == transferState
    // Keyed by id, so the dialog starts closed whenever this composable is reused for a different
    // attachment.
    var isExpanded by remember(attachment.id) { mutableStateOf(false) }

    Surface(
        onClick = {
            if (thumbnail != null) {
                isExpanded = true
            } else if (transferState == AttachmentTransferState.Failed && onRetry != null) {
                onRetry()
            }
        },
        modifier = modifier.widthIn(max = 280.dp),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
    ) {
        Box(
            modifier = Modifier.fillMaxWidth().height(210.dp),
            contentAlignment = Alignment.Center,
        ) {
        // Branch order matters: a Ready attachment with no bitmap shows the failure notice only
        // once decoding for the current key has settled, so the spinner covers the time before
        // that. A Failed attachment with no bitmap leaves the box empty apart from the status
        // strip.
        if (thumbnail != null) {
            Image(
                bitmap = thumbnail,
                contentDescription = attachment.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        } else if (transferState == AttachmentTransferState.Ready && thumbnailSettled) {
            Column(
                modifier = Modifier.padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    text = stringResource(Res.string.message_image_decode_failed),
                    style = MaterialTheme.typography.bodySmall,
                )
                AppTextButton(onClick = { platform.openAttachment(attachment) }) {
                    Text(stringResource(Res.string.message_open_file))
                }
            }
        } else if (transferState != AttachmentTransferState.Failed) {
            CircularProgressIndicator(modifier = Modifier.size(28.dp))
        }

        // This strip is drawn after the content in the same Box, so it overlays the bottom of the
        // image, and it receives onRetry for the Failed case.
        if (transferState != AttachmentTransferState.Ready) {
            MessageAttachmentStatus(
                state = transferState,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surfaceContainerHigh.copy(alpha = 0.95f))
                    .padding(8.dp),
                onRetry = onRetry,
            )
        }
        }
    }

    if (isExpanded) {
        // The initial value is the thumbnail, so the dialog shows it at once and swaps in the
        // larger bitmap when it arrives. If the larger decode returns null, the thumbnail stays.
        // The thumbnail is also a key, so a new preview restarts this decode.
        val fullImage by produceState<ImageBitmap?>(thumbnail, attachment.id, revision) {
            value = platform.attachmentImage(attachment, 2048) ?: thumbnail
        }
        // Turning off the platform default width lets the black box fill the whole screen. Both
        // dismissing the dialog and pressing the close button clear isExpanded.
        Dialog(
            onDismissRequest = { isExpanded = false },
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
            ),
        ) {
            Box(
                modifier = Modifier.fillMaxSize().background(Color.Black),
                contentAlignment = Alignment.TopStart,
            ) {
                // When no bitmap is available, only the black background and the close button are
                // shown.
                fullImage?.let { bitmap ->
                    Image(
                        bitmap = bitmap,
                        contentDescription = attachment.name,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )
                }
                // statusBarsPadding keeps the close button below the status bar.
                IconButton(
                    onClick = { isExpanded = false },
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .statusBarsPadding()
                        .padding(8.dp),
                ) {
                    Icon(Icons.Default.Close, contentDescription = stringResource(Res.string.dialog_close))
                }
            }
        }
    }
}
