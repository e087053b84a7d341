/*
 * Renders the statistics screen from the coin state, showing only catalogs whose ids are in the
 * visible set and reporting loading until a collection is selected.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

internal class CoinsAppStatisticsContent(
    private val collectionSelected: Boolean,
    private val model: CoinsController,
    private val onOpenMenu: () -> Unit,
    private val menuNotificationCount: Int,
    private val state: State<CoinsState>
) {
    @Composable
    operator fun invoke() {
        StatisticsScreen(
            catalog = state.value.catalog,
            catalogs = state.value.catalogs.filter {
                // Re-filtered on each recomposition; an empty visible set yields no catalogs.
                state.value.visibleCatalogIds.contains(it.id)
            },
            loading = state.value.loading || !collectionSelected,
            loadFailed = state.value.loadFailed,
            onRetry = remember(model) { CoinsAppLoadCatalogRef(model) },
            onOpenMenu = onOpenMenu,
            unreadCount = menuNotificationCount
        )
    }
}
