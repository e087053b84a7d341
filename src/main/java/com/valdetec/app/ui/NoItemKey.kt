package com.valdetec.app.ui

/** Item mapping that yields no value for any item. */
object NoItemKey : (Any) -> Any? {
    /**
     * The argument is ignored, so every item maps to null.
     */
    override fun invoke(item: Any): Any? = null
}
