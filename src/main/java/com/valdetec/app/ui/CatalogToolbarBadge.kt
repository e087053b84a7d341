/*
 * Returns a lambda rather than drawing directly, so the caller can pass it on as badge content; a
 * badge is shown only for a positive filter count.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Содержимое [Badge] для [androidx.compose.material3.BadgedBox] с количеством фильтров. */
internal fun catalogToolbarBadge(
    filterCount: Int,
    colors: ColorScheme,
): @Composable BoxScope.() -> Unit = {
    if (filterCount > 0) {
        // With zero or a negative count this call is skipped and the lambda draws nothing.
        Badge(
            containerColor = colors.primary,
            contentColor = colors.onPrimary,
        ) { Text(formatCount(filterCount)) }
    }
}
