/*
 * Hashes bytes with SHA-256 and formats them as lowercase hex.
 */
package com.valdetec.app.data

// No Android dependency (MessageDigest is pure JVM).
internal fun newSha256(): java.security.MessageDigest =
    java.security.MessageDigest.getInstance("SHA-256")

internal fun sha256Hex(bytes: ByteArray): String = toHex(newSha256().digest(bytes))

/**
 * Masking with 0xff turns a negative byte like -1 into ff.
 */
internal fun toHex(bytes: ByteArray): String =
    bytes.joinToString("") { "%02x".format(it.toInt() and 0xff) }
