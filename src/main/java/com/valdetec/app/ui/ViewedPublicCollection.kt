/*
 * Pairs a user id with an optional collection, plus loading and failure flags.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.PublicCollection

data class ViewedPublicCollection(
    val userId: String,
    val collection: PublicCollection? = null,
    val loading: Boolean = false,
    val loadFailed: Boolean = false,
)
