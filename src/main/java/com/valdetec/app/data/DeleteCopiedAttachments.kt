package com.valdetec.app.data

import android.content.Context

internal fun deleteCopiedAttachments(attachments: List<MessageAttachment>, context: Context) {
    for (attachment in attachments) {
        val file = attachment.file(context)
        // Delete results are ignored, so a missing file does not stop the loop.
        file.delete()
        // Also drop the containing directory; this only succeeds once it is empty.
        file.parentFile?.delete()
    }
}
