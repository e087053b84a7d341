/*
 * Maps a Boolean reveal callback onto shared state: true sets revealedCoinId to this coin's id,
 * and false sets it to null whichever coin was revealed.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.MutableState
import com.valdetec.app.data.CatalogEntry

private class CatalogSeriesCoinRevealToggle(private val entry: CatalogEntry, private val revealedCoinId: MutableState<String?>) : Function1<Boolean, Unit> {
    override operator fun invoke(revealed: Boolean) {
        revealedCoinId.value = if (revealed) entry.coin.id else null
    }
}
