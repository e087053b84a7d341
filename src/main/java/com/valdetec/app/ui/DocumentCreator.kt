/*
 * Holds a callback that takes one String, passed as a value.
 */
package com.valdetec.app.ui

data class DocumentCreator(val launch: (String) -> Unit)
