/*
 * Shows collection statistics for one chosen catalog. The chosen catalog id is kept in saveable
 * state, cleared when the catalogs list no longer contains it, and used to filter the entries
 * before they reach StatisticsCards. StatisticsCards computes the statistics once per filtered
 * list and renders them as a column of cards. While no catalog is chosen, every card shows a dash
 * instead of a number. Loading and failure states replace the cards with a spinner or a retry
 * message, and the catalog picker is disabled in both states.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.data.calculateStatistics
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.load_error
import com.valdetec.app.resources.retry
import com.valdetec.app.resources.statistics
import com.valdetec.app.resources.statistics_collection_value
import com.valdetec.app.resources.statistics_face_value
import com.valdetec.app.resources.statistics_face_value_usd
import com.valdetec.app.resources.statistics_missing_prices
import com.valdetec.app.resources.statistics_owned_coins
import com.valdetec.app.resources.statistics_owned_copies
import com.valdetec.app.resources.statistics_total_coins
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun StatisticsScreen(
    catalog: List<CatalogEntry>,
    catalogs: List<CoinCatalog>,
    loading: Boolean,
    loadFailed: Boolean,
    onRetry: () -> Unit,
    onOpenMenu: () -> Unit,
    unreadCount: Int,
) {
    // Null means no catalog is chosen. rememberSaveable keeps the choice across configuration
    // changes and recreation.
    var catalogId by rememberSaveable { mutableStateOf<String?>(null) }
    // Drop the selection when the chosen catalog is no longer in the list.
    LaunchedEffect(catalogs) {
        // An empty catalogs list also clears the choice, because none returns true when there is
        // nothing to check.
        if (catalogs.none { it.id == catalogId }) catalogId = null
    }
    // The filter reruns only when the entries or the chosen id change. With a null id, it keeps
    // only entries whose coin.catalogId is also null.
    val selectedEntries = remember(catalog, catalogId) {
        catalog.filter { it.coin.catalogId == catalogId }
    }
    Scaffold(
        topBar = {
            MainPageTopBar(
                title = Res.string.statistics,
                onOpenMenu = onOpenMenu,
                unreadCount = unreadCount,
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 16.dp, end = 20.dp),
            ) {
                // The picker is disabled while loading or after a failure, so the choice cannot
                // change while the body shows no cards.
                CatalogChoice(
                    catalogs = catalogs,
                    selectedId = catalogId,
                    enabled = !loading && !loadFailed,
                    onClear = { catalogId = null },
                    onSelect = { catalogId = it },
                )
            }
            // weight(1f) gives this box all the height left below the picker. Center alignment
            // places the spinner or the error message in the middle of that space.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                // Branch order matters: if loading and loadFailed are both true, the spinner is
                // shown.
                when {
                    loading -> CircularProgressIndicator()
                    loadFailed -> EmptyCatalog(
                        message = Res.string.load_error,
                        action = Res.string.retry,
                        onAction = onRetry,
                    )
                    else -> StatisticsCards(selectedEntries, catalogId)
                }
            }
        }
    }
}

@Composable
private fun StatisticsCards(catalog: List<CatalogEntry>, catalogId: String?) {
    // The statistics are recalculated only when the filtered list differs from the last one, not
    // on every recomposition.
    val statistics = remember(catalog) { calculateStatistics(catalog) }
    // Every card value below falls back to a dash when this is false.
    val selected = catalogId != null
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberSectionScrollState())
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        StatisticCard(Res.string.statistics_total_coins, statistics.totalVariants.countText(selected))
        StatisticCard(Res.string.statistics_owned_coins, statistics.ownedVariants.countText(selected))
        StatisticCard(Res.string.statistics_owned_copies, statistics.ownedCopies.countText(selected))
        StatisticCard(
            title = if (catalogId == "usa-jubilee") {
                Res.string.statistics_face_value_usd
            } else {
                Res.string.statistics_face_value
            },
            value = if (selected) formatCurrencyKopecks(statistics.faceValueMinorUnits.toString()) else "—",
        )
        StatisticCard(
            title = Res.string.statistics_collection_value,
            value = if (selected) formatCurrencyKopecks(statistics.collectionValueKopecks) else "—",
            note = if (selected && statistics.copiesWithoutPrice > 0L) {
                stringResource(
                    Res.string.statistics_missing_prices,
                    formatCount(statistics.copiesWithoutPrice),
                )
            } else {
                null
            },
        )
    }
}

/**
 * Returns the formatted count when a catalog is chosen, and a dash otherwise. For example, 12
 * becomes formatCount(12) when selected is true and "—" when it is false.
 */
private fun Long.countText(selected: Boolean): String = if (selected) formatCount(this) else "—"

@Composable
private fun StatisticCard(title: StringResource, value: Long) =
    StatisticCard(title, formatCount(value))

@Composable
private fun StatisticCard(
    title: StringResource,
    value: String,
    note: String? = null,
) {
    val colors = MaterialTheme.colorScheme
    val typography = MaterialTheme.typography
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        color = colors.surfaceVariant,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = stringResource(title),
                style = typography.titleMedium,
            )
            // The value is centered across the full card width and drawn in the primary color, so
            // it stands out from the title above it.
            Text(
                text = value,
                style = typography.headlineMedium.copy(
                    fontFamily = FontFamily.SansSerif,
                    fontWeight = FontWeight.Medium,
                ),
                color = colors.primary,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
            if (note != null) {
                Text(
                    text = note,
                    style = typography.bodyMedium,
                    color = if (colors.surfaceVariant.luminance() < 0.5f) {
                        Color(0xFFE0A3B4)
                    } else {
                        Color(0xFFAD526F)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
