/*
 * Holds a callback that takes a list of Strings, passed as a value.
 */
package com.valdetec.app.ui

data class DocumentPicker(val launch: (List<String>) -> Unit)
