/*
 * Builds a remembered no-argument callback that hands the focus manager, both search flags, the
 * list state and the query state to closeSearch.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusManager

/**
 * Only focusManager and listState key the cache, so the same lambda is reused until one of them
 * changes.
 */
@Composable
internal fun CloseSearchHandler(
    focusManager: FocusManager,
    searchExpanded: MutableState<Boolean>,
    focusSearchOnOpen: MutableState<Boolean>,
    listState: LazyListState,
    search: MutableState<String>,
): () -> Unit = remember(focusManager, listState) { { closeSearch(
    focusManager,
    searchExpanded,
    focusSearchOnOpen,
    listState,
    search
) } }
