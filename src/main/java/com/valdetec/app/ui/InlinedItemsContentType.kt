/*
 * Maps a position, given as any Number, to contentType of the item at that index in items.
 */
package com.valdetec.app.ui

public class InlinedItemsContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Any?) -> Any? {
    override fun invoke(position: Any?): Any? = invoke((position as Number).toInt())
    operator fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
