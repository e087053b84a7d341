package com.valdetec.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Same as RefreshHandler. It is rebuilt only when listState or onRetry changes, and the state
 * holders stay as first captured.
 */
@Composable
internal fun RefreshHandler5(
    listState: LazyListState,
    onRetry: () -> Unit,
    refreshAttempt: MutableState<Int>,
    loadTimedOut: MutableState<Boolean>,
): () -> Unit = remember(listState, onRetry) { { refresh(
    listState,
    onRetry,
    refreshAttempt,
    loadTimedOut
) } }
