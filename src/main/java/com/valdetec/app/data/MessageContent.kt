/*
 * Sets an attachment size cap and tests message text for outbound links and attachments for
 * images.
 */
package com.valdetec.app.data

import kotlin.text.Regex
import kotlin.text.RegexOption

const val MAX_MESSAGE_ATTACHMENT_BYTES = 25L * 1024L * 1024L

/**
 * Matches a URL scheme, a dotted domain or a four-part numeric address that is not directly
 * preceded by a letter, digit, _, @, . or -.
 */
private val externalMessageLink = Regex(
    pattern = """(?<![\p{L}\p{N}_@.\-])(?:(?:[a-z][a-z0-9+.-]*://|(?:tg|mailto|tel|sms|magnet|intent):)\S|(?:[\p{L}\p{N}][\p{L}\p{N}\-]{0,62}\.)+(?:[\p{L}]{2,63}|xn--[a-z0-9\-]{2,59})(?![\p{L}\p{N}_\-])|(?:[0-9]{1,3}\.){3}[0-9]{1,3}(?![\p{L}\p{N}_\-]))""",
    option = RegexOption.IGNORE_CASE,
)

fun String.containsExternalMessageLink(): Boolean =
    externalMessageLink.containsMatchIn(this)

fun MessageAttachment.isImage(): Boolean {
    val imageExtensions = setOf("jpg", "jpeg", "png", "webp", "gif", "bmp", "heic", "heif", "avif")
    return mimeType.startsWith("image/") ||
        name.substringAfterLast('.', "").lowercase() in imageExtensions
}
