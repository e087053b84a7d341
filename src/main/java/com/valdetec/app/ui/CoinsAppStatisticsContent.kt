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
        // Reports loading until a collection is selected, so statistics never render without one.
        // onRetry is remembered per model to keep a single callback instance.
        StatisticsScreen(
            coins = state.value.catalog,
            collections = state.value.catalogs.filter {
                state.value.visibleCatalogIds.contains(it.id)
            },
            isLoading = state.value.loading || !collectionSelected,
            hasError = state.value.loadFailed,
            onRetry = remember(model) { model::loadCatalog },
            onOpenMenu = onOpenMenu,
            menuNotificationCount = menuNotificationCount
        )
    }
}
