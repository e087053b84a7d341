/*
 * Models chat list rows, a day separator or a message, whose prefixed keys keep the two kinds from
 * colliding.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.DirectMessage

sealed interface ChatRow {
    val key: String
    val day: UiDate
    data class Date(override val day: UiDate) : ChatRow {
        override val key get() = "day:${day.iso}"
    }
    data class Message(val message: DirectMessage, override val day: UiDate) : ChatRow {
        override val key get() = "message:${message.id}"
    }
}
