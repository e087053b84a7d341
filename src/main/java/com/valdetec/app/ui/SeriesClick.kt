package com.valdetec.app.ui

import androidx.compose.runtime.MutableState
import com.valdetec.app.data.CoinCatalog

// A tap while actions are showing closes them; otherwise passes the catalog to onSeries.
internal class SeriesClick(private val onClearError: () -> Unit, private val onSeries: (String) -> Unit, private val catalog: CoinCatalog, private val revealedId: MutableState<String?>) : () -> Unit {
    override fun invoke() {
            // Any revealed row, even another one, makes this tap only collapse it; onClearError
            // and onSeries wait for the next tap.
            if (revealedId.value != null) revealedId.value = null else {
                onClearError()
                onSeries(catalog.id)
            }
        }
}
