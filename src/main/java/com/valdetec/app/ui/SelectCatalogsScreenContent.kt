/*
 * Renders a catalog browser with a row of country tabs above a scrolling list of catalog cards for
 * the chosen country. The caller owns all state. The country, the revealed card, the card being
 * removed and the selection come in as MutableState holders, so writes here flow back to the
 * caller and trigger recomposition. Tapping a tab sets the country, and the list is filtered again
 * on the next composition. Downloads go out through onDownload, and its completion callback adds
 * the catalog to the selection.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.valdetec.app.data.CatalogDownloadIssue
import com.valdetec.app.data.CatalogDownloadProgress
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.data.ServerCatalog
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.catalog_download_unavailable
import com.valdetec.app.resources.catalog_server_error
import com.valdetec.app.resources.catalog_server_hint

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/** Tabbed two-level cascade: country tabs, then the catalog list for the selected country. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BrowseCatalogsContent(
    padding: PaddingValues,
    countries: List<String>,
    directoryLoading: Boolean,
    downloadsEnabled: Boolean,
    directoryError: Boolean,
    error: StringResource?,
    listState: LazyListState,
    directory: List<CoinCatalog>,
    countryState: MutableState<String?>,
    installedIds: Set<String>,
    remoteById: Map<String, ServerCatalog>,
    updateIds: Set<String>,
    pausedIds: Set<String>,
    busy: Boolean,
    selectedState: MutableState<Set<String>>,
    download: CatalogDownloadProgress?,
    revealedIdState: MutableState<String?>,
    onClearError: () -> Unit,
    removingIdState: MutableState<String?>,
    issues: Map<String, CatalogDownloadIssue>,
    entries: List<CatalogEntry>,
    onDownload: (String, () -> Unit) -> Unit,
    countriesWithUpdates: Set<String>,
) {
    // Delegated properties read and write the caller's holders directly. removingId is read-only
    // here, so onRemove writes through removingIdState.value instead.
    var country by countryState
    var revealedId by revealedIdState
    val removingId by removingIdState
    var selected by selectedState
    Column(Modifier.fillMaxSize().padding(padding)) {
        // indexOf returns -1 when country is null or not among the tabs, and coerceAtLeast(0)
        // turns that into the first tab. For example, a null country gives -1, which becomes 0.
        // The list below still filters by the actual country value.
        PrimaryTabRow(
            selectedTabIndex = countries.indexOf(country).coerceAtLeast(0),
        ) {
            countryTabs(countries, country, { country = it }, countriesWithUpdates)
        }
        // The progress bar shows only while the directory loads. The same flag also disables every
        // card below.
        if (directoryLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        // The hint text switches on downloadsEnabled: one message when downloads are possible, and
        // another when they are unavailable.
        Text(
            stringResource(
                if (downloadsEnabled) Res.string.catalog_server_hint
                else Res.string.catalog_download_unavailable,
            ),
            Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        // The directory error is a fixed message, kept apart from the caller-supplied error passed
        // to AccountError just below.
        if (directoryError) Text(
            stringResource(Res.string.catalog_server_error),
            Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
        )
        AccountError(error)
        // weight(1f) gives the list whatever height is left below the header rows. Its scroll
        // state belongs to the caller.
        LazyColumn(Modifier.weight(1f), listState) {
            // The filter runs again on each composition of the list content, so a change to
            // directory or country refreshes the cards with no extra bookkeeping.
            val catalogsForCountry = directory.filter { it.country == country }
            // Keying by id keeps each item's composition tied to its catalog when the filtered
            // list changes, so ids must be unique within a country. Only one card can be revealed
            // at a time: tapping the revealed card clears revealedId, and tapping another card
            // moves it there. Selection toggles membership in the set.
            items(catalogsForCountry, key = { it.id }) { catalog ->
                val installed = catalog.id in installedIds
                // Cards are disabled while busy, while the directory loads, or while any catalog
                // is being removed. The download action clears the shown error first, and its
                // completion callback adds the catalog to the selection. Progress is passed only
                // for this catalog and only until it finishes.
                CatalogCard(
                    catalog = catalog,
                    installed = installed,
                    canCreateCollection = installed,
                    hasUpdate = catalog.id in updateIds,
                    paused = catalog.id in pausedIds,
                    highlighted = catalog.id in selected,
                    onRemove = { removingIdState.value = catalog.id }.takeIf { installed },
                    downloadProgress = download?.takeIf { it.catalogId == catalog.id },
                    issue = issues[catalog.id],
                    onDownload = {
                        onClearError()
                        onDownload(catalog.id) { selected = selected + catalog.id }
                    },
                    revealed = revealedId == catalog.id,
                    onToggleReveal = { revealedId = if (revealedId == catalog.id) null else catalog.id },
                    onDelete = null,
                    removing = removingId == catalog.id,
                    enabled = !busy && !directoryLoading && removingId == null,
                    onSelect = { selected = if (catalog.id in selected) selected - catalog.id else selected + catalog.id },
                )
            }
        }
    }
}

/**
 * Emits one Tab per country, selected when it equals the current country. Each label carries an
 * update marker and a flag description from countryFlagFor.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun countryTabs(
    countries: List<String>,
    selected: String?,
    select: (String) -> Unit,
    countriesWithUpdates: Set<String>,
) {
    // Tabs follow the order of countries, the same list BrowseCatalogsContent passes to indexOf,
    // so the selected index lines up with the tab that is drawn.
    countries.forEach { country ->
        Tab(
            selected = country == selected,
            onClick = { select(country) },
            text = countryTabLabel(country, country in countriesWithUpdates, flagDescription = countryFlagFor(country)),
        )
    }
}
