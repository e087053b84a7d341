/*
 * Maps a position, given as any Number, to key of the item at that index.
 */
package com.valdetec.app.ui

public class InlinedItemsKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Any?) -> Any? {
    override fun invoke(position: Any?): Any? = invoke((position as Number).toInt())
    operator fun invoke(index: Int): Any? = key.invoke(items[index])
}
