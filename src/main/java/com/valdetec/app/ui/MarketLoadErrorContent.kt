/*
 * Shows the empty-catalog view with a load-error message and a retry action. The action calls
 * refresh with the list state, the retry callback, and the attempt and timeout states.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.load_error
import com.valdetec.app.resources.retry

@Composable
internal fun MarketLoadErrorContent(
    listState: LazyListState,
    onRetry: () -> Unit,
    refreshAttempt: MutableState<Int>,
    loadTimedOut: MutableState<Boolean>,
) {
    // The action lambda is remembered on listState and onRetry, so it keeps its identity across
    // recompositions while those stay unchanged.
    EmptyCatalog(
        message = Res.string.load_error,
        action = Res.string.retry,
        onAction = remember(listState, onRetry) {
            { refresh(listState, onRetry, refreshAttempt, loadTimedOut) }
        },
    )
}
