/*
 * Writes bytes through AtomicFile; on any failure it aborts the write, keeping the previous
 * contents, and rethrows.
 */
package com.valdetec.app.data

import android.util.AtomicFile

internal fun AtomicFile.writeAtomically(bytes: ByteArray) {
    val output = startWrite()
    try {
        output.write(bytes)
        finishWrite(output)
    } catch (error: Throwable) {
        failWrite(output)
        throw error
    }
}
