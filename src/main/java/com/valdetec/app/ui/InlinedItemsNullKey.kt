/*
 * Key function that ignores its argument and always returns null.
 */
package com.valdetec.app.ui

public object InlinedItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
