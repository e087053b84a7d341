package com.valdetec.app.ui

import androidx.compose.runtime.MutableState
import com.valdetec.app.data.CoinCatalog

// Marks this row as revealed, or clears the revealed row.
internal class RevealToggle(private val catalog: CoinCatalog, private val revealedId: MutableState<String?>) : (Boolean) -> Unit {
    override fun invoke(revealed: Boolean) {
                // Only one id is stored, so passing false clears it even when another row is
                // revealed.
                revealedId.value = if (revealed) catalog.id else null
            }
}
