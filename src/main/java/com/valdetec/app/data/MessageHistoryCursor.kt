/*
 * Marks a position in message history by creation time and id.
 */
package com.valdetec.app.data

data class MessageHistoryCursor(
    val createdAt: Long,
    val id: String,
)
