/*
 * Reports idle exactly when the state's catalog directory is not loading.
 */
package com.valdetec.app.ui

internal suspend fun isCatalogIdle(state: CoinsState): Boolean = !state.catalogDirectoryLoading
