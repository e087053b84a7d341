package com.valdetec.app.ui

// Maps a lazy list index to the content type of the item at that position.
class ChatItemContentTypeLambda<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : Function1<Int, Any?> {
    /**
     * As with the key lambda, index must lie within items or this throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
