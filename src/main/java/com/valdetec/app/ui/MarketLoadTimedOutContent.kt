/*
 * Shows the empty-catalog view for a timed-out market load, labelled with the refresh text rather
 * than retry. Its action calls refresh with the same arguments the load-error view uses.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.market_load_timed_out
import com.valdetec.app.resources.refresh_content

@Composable
internal fun MarketLoadTimedOutContent(
    listState: LazyListState,
    onRetry: () -> Unit,
    refreshAttempt: MutableState<Int>,
    loadTimedOut: MutableState<Boolean>,
) {
    // The action lambda is cached by listState and onRetry, so it stays the same instance until
    // one of those keys changes.
    EmptyCatalog(
        message = Res.string.market_load_timed_out,
        action = Res.string.refresh_content,
        onAction = remember(listState, onRetry) {
            { refresh(listState, onRetry, refreshAttempt, loadTimedOut) }
        },
    )
}
