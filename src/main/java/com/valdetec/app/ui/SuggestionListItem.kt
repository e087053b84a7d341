/*
 * Shows each suggestion in a lazy list as a clickable surface, and a click stores that suggestion
 * as selected and clears the review-error flag. Both classes write to the same two MutableState
 * objects supplied by the caller.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.valdetec.app.data.CatalogSuggestion

// Item content for the suggestion list: one clickable surface per suggestion.
internal class SuggestionListItem(
    private val items: List<CatalogSuggestion>,
    private val selected: MutableState<CatalogSuggestion?>,
    private val reviewError: MutableState<Boolean>,
    private val dates: UiDateTime
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or List.get throws IndexOutOfBoundsException.
        val suggestion = items[index]
        // Keyed only on suggestion, so the action keeps the state objects it was first built with.
        val action = remember(suggestion) { SuggestionClickAction(suggestion, selected, reviewError) }
        Surface(
            onClick = action,
            shape = appControlShape,
            color = MaterialTheme.colorScheme.surfaceVariant
        ) { SuggestionContent(suggestion, dates) }
    }
}

/**
 * Opens the suggestion's dialog with no review error left from an earlier one.
 */
internal class SuggestionClickAction(
    private val suggestion: CatalogSuggestion,
    private val selected: MutableState<CatalogSuggestion?>,
    private val reviewError: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        selected.value = suggestion
        reviewError.value = false
    }
}
