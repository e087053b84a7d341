/*
 * Returns a remembered query callback that passes each new query, with the list state and search
 * state, to updateSearch. Only listState keys it.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun SearchChangedHandler(
    listState: LazyListState,
    search: MutableState<String>,
): (String) -> Unit = remember(listState) { { query ->
    updateSearch(listState, search, query)
} }
