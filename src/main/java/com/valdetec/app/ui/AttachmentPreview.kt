package com.valdetec.app.ui

import androidx.compose.ui.graphics.ImageBitmap
import com.valdetec.app.data.AttachmentTransferState

/** Decoded image of an attachment at a given revision, with its transfer state. */
internal data class AttachmentPreview(
    val id: String,
    val revision: Long,
    val transfer: AttachmentTransferState,
    val bitmap: ImageBitmap?,
)
