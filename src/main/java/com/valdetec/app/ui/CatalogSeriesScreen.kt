/*
 * Renders a catalog's series list, a chosen series' coin list, or one coin's details, plus a
 * dialog for picking one series. CatalogSeriesScreen keeps its navigation and dialog state in
 * saveable state: viewedSeriesId and viewedCoinId pick which of the three views is drawn, and
 * editingId, deleteId and deleteCoinId drive the dialogs. Saves and deletions go out through
 * callbacks that also receive a completion lambda, and a dialog closes only when that lambda runs.
 * While busy is true, back, swipe-back, dialog dismissal and every action button do nothing.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CatalogSeries
import com.valdetec.app.data.catalogDefaultOrder
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.add_coins_to_catalog
import com.valdetec.app.resources.add_series
import com.valdetec.app.resources.cancel
import com.valdetec.app.resources.delete
import com.valdetec.app.resources.delete_catalog_coin_warning
import com.valdetec.app.resources.delete_series_with_coins_confirmation
import com.valdetec.app.resources.edit_series
import com.valdetec.app.resources.save
import com.valdetec.app.resources.search_coins
import com.valdetec.app.resources.search_series
import com.valdetec.app.resources.select_series
import com.valdetec.app.resources.series_name
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * onSave gets the series id (null for a new series), the name and a closer; onDelete and
 * onDeleteCoin get an id and a lambda to run once the work has finished.
 */
@Composable
fun CatalogSeriesScreen(
    series: List<CatalogSeries>,
    catalog: List<CatalogEntry>,
    catalogName: String,
    onEditCoin: (String) -> Unit,
    onDeleteCoin: (String, () -> Unit) -> Unit,
    onAddCoin: (CatalogSeries) -> Unit,
    busy: Boolean,
    error: StringResource?,
    onBack: () -> Unit,
    onClearError: () -> Unit,
    onSave: (String?, String, () -> Unit) -> Unit,
    onDelete: (String, () -> Unit) -> Unit,
) {
    var query by rememberSaveable { mutableStateOf("") }
    // The row items below take these states themselves, so they are held as well as delegated.
    val editorOpenState = rememberSaveable { mutableStateOf(false) }
    var editorOpen by editorOpenState
    // A null editingId means the editor creates a new series; otherwise this id is passed to
    // onSave.
    val editingIdState = rememberSaveable { mutableStateOf<String?>(null) }
    var editingId by editingIdState
    val nameState = rememberSaveable { mutableStateOf("") }
    var name by nameState
    // The blank-name error appears only after Save is pressed, so a freshly opened empty editor is
    // not already marked as an error.
    val attemptedState = rememberSaveable { mutableStateOf(false) }
    var attempted by attemptedState
    // The delete dialog opens only while this id matches a series in the list; an id with no match
    // shows nothing.
    val deleteIdState = rememberSaveable { mutableStateOf<String?>(null) }
    var deleteId by deleteIdState
    // Holds at most one id, so revealing the swipe actions of one row hides those of any other.
    val revealedIdState = rememberSaveable { mutableStateOf<String?>(null) }
    var revealedId by revealedIdState
    val viewedSeriesIdState = rememberSaveable { mutableStateOf<String?>(null) }
    var viewedSeriesId by viewedSeriesIdState
    val viewedCoinIdState = rememberSaveable { mutableStateOf<String?>(null) }
    var viewedCoinId by viewedCoinIdState
    // These three are keyed on viewedSeriesId, so the coin search, the revealed coin row and a
    // pending coin delete start empty whenever another series is opened or the view returns to the
    // list.
    var coinQuery by rememberSaveable(viewedSeriesId) { mutableStateOf("") }
    var revealedCoinId by rememberSaveable(viewedSeriesId) { mutableStateOf<String?>(null) }
    var deleteCoinId by rememberSaveable(viewedSeriesId) { mutableStateOf<String?>(null) }
    val listState = rememberLazyListState()
    val coinListState = rememberLazyListState()
    // Each effect restarts when isScrollInProgress changes and acts only when scrolling starts,
    // hiding a revealed row as soon as its list moves.
    LaunchedEffect(listState.isScrollInProgress) { if (listState.isScrollInProgress) revealedId = null }
    LaunchedEffect(coinListState.isScrollInProgress) { if (coinListState.isScrollInProgress) revealedCoinId = null }
    // Number of variants per series name
    val counts = remember(catalog) { catalog.groupBy { it.coin.series }.mapValues { value -> value.value.sumOf { it.variants.size } } }

    // Opens the series editor, empty for a new series
    fun edit(item: CatalogSeries?) {
        // Clears an error left from an earlier action, so the editor opens without one.
        onClearError()
        editingId = item?.id
        name = item?.name ?: ""
        attempted = false
        editorOpen = true
    }

    // If no series has the stored id, viewedSeries is null and the series list is drawn, even
    // though the id stays set.
    val viewedSeries = series.firstOrNull { it.id == viewedSeriesId }
    if (viewedSeries != null) {
        // Coins are tied to a series by name, not id: an entry belongs here when its coin.series
        // equals viewedSeries.name.
        val entries = catalog.filter { it.coin.series == viewedSeries.name }
            .sortedWith(catalogDefaultOrder)
        // A coin id that no longer matches any entry leaves inspected null, so the coin list is
        // shown instead of the details.
        val inspected = entries.firstOrNull { it.coin.id == viewedCoinId }
        // Back goes up one level, from coin details to the coin list and from the coin list to the
        // series list, and does nothing while busy. It is remembered per busy and inspected, so it
        // keeps its identity across recompositions.
        val back: () -> Unit = remember(busy, inspected) { { if (!busy) if (inspected != null) viewedCoinId = null else viewedSeriesId = null } }
        BackHandler { back() }
        // Resolved from this series' entries, so the coin delete dialog appears only while the
        // coin still belongs to the viewed series.
        val deleteCoinEntry = entries.firstOrNull { it.coin.id == deleteCoinId }
        if (inspected != null) {
            // Deleting from the details clears viewedCoinId only when onDeleteCoin calls back,
            // which returns to the coin list.
            CoinDetails(
                inspected,
                catalogName,
                false,
                false,
                false,
                { },
                back,
                null,
                null,
                null,
                { viewedCoinId = null },
                { onEditCoin(inspected.coin.id) },
                { onDeleteCoin(inspected.coin.id) { viewedCoinId = null } },
                error,
                fromCatalog = true
            )
        } else
        Scaffold(
            modifier = Modifier.swipeBack(!busy, back),
            topBar = {
                CoinTopBar(
                    viewedSeries.name,
                    back,
                    !busy
                ) {
                    // The whole series object is passed on, not just its id.
                    IconButton({ onAddCoin(viewedSeries) }, enabled = !busy) { Icon(Icons.Rounded.Add, null) }
                }
            },
            containerColor = MaterialTheme.colorScheme.background
        ) { padding ->
            Column(Modifier.fillMaxSize().padding(padding), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Each keystroke hides any revealed row and jumps the list to its top, so the
                // first matches are visible.
                AppOutlinedTextField(
                    coinQuery,
                    {
                        coinQuery = it
                        revealedCoinId = null
                        coinListState.requestScrollToItem(0)
                    },
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 12.dp),
                    !busy,
                    label = { Text(stringResource(Res.string.search_coins)) },
                    singleLine = true
                )

                // Hidden while the delete dialog is open, because that dialog shows the same error
                // itself.
                if (deleteCoinId == null) AccountError(error)
                // Matching ignores case on the name and catalog number and compares the year as
                // text; a coin with no year matches only by name or number. A blank query keeps
                // every entry. For example, "19" keeps a coin from 1999 and one numbered "KM-19".
                val filtered = entries.filter { it.coin.name.contains(coinQuery.trim(), true) || it.coin.catalogNumber.contains(coinQuery.trim(), true) || it.coin.coinYear?.toString()?.contains(coinQuery.trim()) == true }
                LazyColumn(Modifier.weight(1f), state = coinListState) {
                    // The hint shows whenever nothing matches, both for a series without coins and
                    // for a search with no hits.
                    if (filtered.isEmpty()) item { Text(stringResource(Res.string.add_coins_to_catalog), Modifier.padding(20.dp)) }
                    // Keyed by coin id, so rows keep their own state when the filter changes.
                    items(filtered, key = { it.coin.id }) { entry ->
                        CatalogCoinRow(
                            entry,
                            !busy,
                            entry.coin.catalogNumber,
                            { viewedCoinId = entry.coin.id },
                            revealedCoinId == entry.coin.id,
                            { revealedCoinId = if (it) entry.coin.id else null },
                            { revealedCoinId = null; onEditCoin(entry.coin.id) },
                            { revealedCoinId = null; onClearError(); deleteCoinId = entry.coin.id }
                        )
                        HorizontalDivider()
                    }
                }
            }
        }
        // Tapping outside or pressing Cancel closes the dialog, but only when not busy. Delete
        // keeps it open until onDeleteCoin runs the closer.
        deleteCoinEntry?.let { entry ->
            AlertDialog(
                { if (!busy) deleteCoinId = null },
                { AppTextButton({ onDeleteCoin(entry.coin.id) { deleteCoinId = null } }, enabled = !busy) { Text(stringResource(Res.string.delete)) } },
                dismissButton = { AppTextButton({ deleteCoinId = null }, enabled = !busy) { Text(stringResource(Res.string.cancel)) } },
                title = { Text(stringResource(Res.string.delete)) },
                text = { Column(verticalArrangement = Arrangement.spacedBy(12.dp)) { Text(stringResource(Res.string.delete_catalog_coin_warning, entry.coin.name)); AccountError(error) } }
            )
        }
    } else {
    // A blank query shows every series; otherwise the trimmed query is matched anywhere in the
    // name, ignoring case.
    val filteredSeries = remember(series, query) { series.filter { query.isBlank() || it.name.contains(query.trim(), true) } }
    Scaffold(
        modifier = Modifier.swipeBack(!busy, onBack),
        topBar = {
            CoinTopBar(
                catalogName,
                onBack,
                !busy
            ) {
                // edit(null) opens the editor empty, in create mode.
                IconButton({ edit(null) }, enabled = !busy) { Icon(Icons.Rounded.Add, null) }
            }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(horizontal = 20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Typing hides a revealed row and scrolls the series list back to its top.
            AppOutlinedTextField(
                query,
                {
                    query = it
                    revealedId = null
                    listState.requestScrollToItem(0)
                },
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                label = { Text(stringResource(Res.string.search_series)) },
                singleLine = true
            )

            // Hidden while the editor or the delete dialog is open, since both show the error
            // themselves.
            if (!editorOpen && deleteId == null) AccountError(error)

            LazyColumn(Modifier.weight(1f), state = listState) {
                // Each row is given the state holders, not their values, so a row can open the
                // editor, the delete dialog or a series' coin list by writing them. The returned
                // content is then called with this item scope and the index.
                items(filteredSeries.size, key = { filteredSeries[it].id }) { index ->
                    CatalogSeriesItemContent(
                        filteredSeries, counts, busy, revealedIdState, onClearError, editingIdState, nameState,
                        attemptedState, editorOpenState, deleteIdState, coinListState, viewedSeriesIdState, viewedCoinIdState,
                    )(this, index)
                }
            }
        }
    }

    // The editor and the series delete dialog belong to the series-list branch, so they are never
    // drawn over the coin views.
    if (editorOpen) {
        AlertDialog(
            { if (!busy) editorOpen = false },
            { AppTextButton({ attempted = true; if (name.isNotBlank()) onSave(editingId, name) { editorOpen = false } }, enabled = !busy) { Text(stringResource(Res.string.save)) } },
            dismissButton = { AppTextButton({ editorOpen = false }, enabled = !busy) { Text(stringResource(Res.string.cancel)) } },
            title = {
                Text(stringResource(if (editingId == null) Res.string.add_series else Res.string.edit_series))
            },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    AppOutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), !busy, label = { Text(stringResource(Res.string.series_name)) }, isError = attempted && name.isBlank(), singleLine = true)
                    AccountError(error)
                }
            }
        )
    }
    // The warning shows the number of variants under that series name, or 0 when no coin uses it.
    series.firstOrNull { it.id == deleteId }?.let { item ->
        AlertDialog(
            { if (!busy) deleteId = null },
            { AppTextButton({ onDelete(item.id) { deleteId = null } }, enabled = !busy) { Text(stringResource(Res.string.delete)) } },
            dismissButton = { AppTextButton({ deleteId = null }, enabled = !busy) { Text(stringResource(Res.string.cancel)) } },
            title = { Text(stringResource(Res.string.delete)) },
            text = { Column(verticalArrangement = Arrangement.spacedBy(12.dp)) { Text(stringResource(Res.string.delete_series_with_coins_confirmation, item.name, formatCount(counts[item.name] ?: 0))); AccountError(error) } }
        )
    }
    }
}

/**
 * The list is filtered by the trimmed query, ignoring case, and the selected series is drawn bold
 * in the primary colour. Tapping a name only calls onSelect, so closing the dialog is left to the
 * caller. Cancel and tapping outside both call onDismiss.
 */
@Composable
fun CatalogSeriesSelectionDialog(series: List<CatalogSeries>, selectedId: String?, onSelect: (CatalogSeries) -> Unit, onDismiss: () -> Unit) {
    var query by rememberSaveable { mutableStateOf("") }
    AlertDialog(
        onDismiss,
        confirmButton = { AppTextButton(onDismiss) { Text(stringResource(Res.string.cancel)) } },
        title = { Text(stringResource(Res.string.select_series)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                AppOutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(Res.string.search_series)) }, singleLine = true)
                HorizontalDivider()
                // The list is capped at 360dp in height, so a long series list scrolls inside the
                // dialog instead of growing it.
                LazyColumn(Modifier.heightIn(max = 360.dp)) { items(series.filter { it.name.contains(query.trim(), true) }, key = { it.id }) { item -> Text(item.name, Modifier.fillMaxWidth().clickable { onSelect(item) }.padding(vertical = 2.dp), style = MaterialTheme.typography.bodyMedium, fontWeight = if (item.id == selectedId) FontWeight.Bold else FontWeight.Normal, color = if (item.id == selectedId) MaterialTheme.colorScheme.primary else LocalContentColor.current, maxLines = 2, overflow = TextOverflow.Ellipsis) } }
                HorizontalDivider()
            }
        }
    )
}

/** A coin of the viewed series with its catalog number; a swipe reveals edit and delete. */
@Composable
private fun CatalogCoinRow(
    entry: CatalogEntry,
    enabled: Boolean,
    label: String,
    onClick: () -> Unit,
    revealed: Boolean,
    onReveal: (Boolean) -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    // Whether the actions are shown is held by the caller, which lets the screen keep only one row
    // revealed at a time.
    SwipeActionsRow(revealed, enabled, 2, onReveal, {
        FilledTonalIconButton(onEdit, enabled = enabled) { Icon(Icons.Outlined.Edit, Labels.edit) }
        FilledTonalIconButton(
            onDelete,
            enabled = enabled,
            colors = IconButtonDefaults.filledTonalIconButtonColors(
                containerColor = MaterialTheme.colorScheme.errorContainer,
                contentColor = MaterialTheme.colorScheme.onErrorContainer,
            ),
        ) { Icon(Icons.Outlined.Delete, Labels.delete) }
    }) {
        // The row draws no divider because the screen adds a HorizontalDivider after each item.
        CatalogRow(entry, enabled, onClick, showDivider = false, trailingContent = {
            Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
        })
    }
}
