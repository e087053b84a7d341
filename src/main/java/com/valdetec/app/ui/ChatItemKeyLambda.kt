package com.valdetec.app.ui

// Maps a lazy list index to the key of the item at that position.
class ChatItemKeyLambda<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : Function1<Int, Any> {
    /**
     * Throws IndexOutOfBoundsException when index lies outside items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
