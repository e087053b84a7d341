/*
 * Deletes each attachment file of a removed report along with its parent directory; runCatching
 * lets the remaining attachments proceed after a failure.
 */
package com.valdetec.app.data

import android.content.Context

internal class ReportAttachmentCleanup(
    private val removed: UserReport,
    private val context: Context
) {
    operator fun invoke() {
        removed.attachments.forEach { attachment ->
            runCatching {
                val file = attachment.file(context)
                file.delete()
                // This returns false and leaves the directory in place while it still holds files.
                file.parentFile?.delete()
            }
        }
    }
}
