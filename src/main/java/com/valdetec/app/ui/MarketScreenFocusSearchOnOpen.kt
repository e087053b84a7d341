/*
 * Moves focus to the search field, then clears the one-shot flag that asked for focus when search
 * opened.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.MarketScreenFocusSearchOnOpen(
    searchFocus: FocusRequester,
    focusSearchOnOpen: MutableState<Boolean>,
) {
    searchFocus.requestFocus()
    focusSearchOnOpen.value = false
}
