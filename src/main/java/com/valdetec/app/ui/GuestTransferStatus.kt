/*
 * Idle and Transferring carry no message. Transferred and Failed each carry a string resource for
 * display.
 */
package com.valdetec.app.ui

import com.valdetec.app.resources.Res
import com.valdetec.app.resources.guest_transfer_done
import com.valdetec.app.resources.guest_transfer_failed
import org.jetbrains.compose.resources.StringResource

enum class GuestTransferStatus(val message: StringResource? = null) {
    Idle,
    Transferring,
    Transferred(Res.string.guest_transfer_done),
    Failed(Res.string.guest_transfer_failed),
}
