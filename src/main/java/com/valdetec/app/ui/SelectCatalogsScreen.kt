package com.valdetec.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.CatalogDownloadIssue
import com.valdetec.app.data.CatalogDownloadProgress
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.data.ServerCatalog
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.cancel
import com.valdetec.app.resources.catalog_downloaded
import com.valdetec.app.resources.catalog_library
import com.valdetec.app.resources.catalog_not_downloaded
import com.valdetec.app.resources.catalog_server_download_error
import com.valdetec.app.resources.catalog_update_available
import com.valdetec.app.resources.delete_action
import com.valdetec.app.resources.country_russia
import com.valdetec.app.resources.download_server_catalog
import com.valdetec.app.resources.refresh_server_catalogs
import com.valdetec.app.resources.remove_downloaded_catalog
import com.valdetec.app.resources.remove_downloaded_catalog_confirmation
import com.valdetec.app.resources.save
import com.valdetec.app.resources.update_server_catalog
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Chooses the catalogs of the library, country by country. The server's catalogs can be
 * downloaded here; the choice is kept only when it is saved.
 */
@Composable
internal fun SelectCatalogsScreen(
    catalogs: List<CoinCatalog>,
    entries: List<CatalogEntry>,
    selectedIds: Set<String>,
    busy: Boolean,
    error: StringResource?,
    onBack: () -> Unit,
    onSave: (Set<String>) -> Unit,
    serverCatalogs: List<ServerCatalog>,
    downloadsEnabled: Boolean,
    directoryLoading: Boolean,
    directoryError: Boolean,
    download: CatalogDownloadProgress?,
    downloadError: Boolean,
    onRefresh: () -> Unit,
    onDownload: (String, () -> Unit) -> Unit,
    installedIds: Set<String>,
    updateIds: Set<String>,
    pausedIds: Set<String>,
    issues: Map<String, CatalogDownloadIssue>,
    onCancelDownload: () -> Unit,
    onDismissDownloadError: () -> Unit,
    onResumeDownload: (String, () -> Unit) -> Unit,
    onRemove: (String, () -> Unit) -> Unit,
) {
    val directory = (serverCatalogs.map { it.catalog } + catalogs).distinctBy { it.id }
    val countries = directory.map { it.country }.distinct()
    val country = rememberSaveable { mutableStateOf(countries.firstOrNull()) }
    val selected = rememberSaveable { mutableStateOf(selectedIds) }
    val revealedId = rememberSaveable { mutableStateOf<String?>(null) }
    // The catalog whose removal waits for confirmation or runs.
    val removingId = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(countries) { if (country.value !in countries) country.value = countries.firstOrNull() }
    LaunchedEffect(Unit) { if (downloadsEnabled && serverCatalogs.isEmpty()) onRefresh() }
    Scaffold(
        modifier = Modifier.swipeBack(!busy, onBack),
        topBar = {
            CoinTopBar(stringResource(Res.string.catalog_library), onBack, !busy) {
                if (download != null) {
                    IconButton(onCancelDownload) { Icon(Icons.Filled.Close, stringResource(Res.string.cancel)) }
                }
                if (downloadsEnabled) {
                    IconButton(onRefresh, enabled = !busy && !directoryLoading) {
                        Icon(Icons.Filled.Refresh, stringResource(Res.string.refresh_server_catalogs))
                    }
                }
                IconButton({ onSave(selected.value) }, enabled = !busy) { Icon(Icons.Filled.Check, stringResource(Res.string.save)) }
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        BrowseCatalogsContent(
            padding = padding,
            countries = countries,
            directoryLoading = directoryLoading,
            downloadsEnabled = downloadsEnabled,
            directoryError = directoryError,
            error = error ?: Res.string.catalog_server_download_error.takeIf { downloadError },
            listState = rememberLazyListState(),
            directory = directory,
            countryState = country,
            installedIds = installedIds,
            remoteById = serverCatalogs.associateBy { it.catalog.id },
            updateIds = updateIds,
            pausedIds = pausedIds,
            busy = busy,
            selectedState = selected,
            download = download,
            revealedIdState = revealedId,
            onClearError = onDismissDownloadError,
            removingIdState = removingId,
            issues = issues,
            entries = entries,
            onDownload = { id, onDownloaded -> if (id in pausedIds) onResumeDownload(id, onDownloaded) else onDownload(id, onDownloaded) },
            countriesWithUpdates = directory.filter { it.id in updateIds }.map { it.country }.toSet(),
        )
    }
    removingId.value?.let { id ->
        AlertDialog(
            { if (!busy) removingId.value = null },
            {
                AppTextButton({ onRemove(id) { selected.value -= id; revealedId.value = null; removingId.value = null } }, enabled = !busy) {
                    Text(stringResource(Res.string.delete_action))
                }
            },
            dismissButton = { AppTextButton({ removingId.value = null }, enabled = !busy) { Text(stringResource(Res.string.cancel)) } },
            text = { Text(stringResource(Res.string.remove_downloaded_catalog_confirmation)) },
        )
    }
}

/**
 * One catalog of the directory. A tap marks it for the library once it is on the device; the
 * button downloads it or its update. A swipe reveals removal when one is offered.
 */
@Composable
internal fun CatalogCard(
    catalog: CoinCatalog,
    installed: Boolean,
    canCreateCollection: Boolean,
    hasUpdate: Boolean,
    paused: Boolean,
    highlighted: Boolean,
    onRemove: (() -> Unit)?,
    downloadProgress: CatalogDownloadProgress?,
    issue: CatalogDownloadIssue?,
    onDownload: () -> Unit,
    revealed: Boolean,
    onToggleReveal: () -> Unit,
    onDelete: (() -> Unit)?,
    removing: Boolean,
    enabled: Boolean,
    onSelect: () -> Unit,
) {
    val actions = listOfNotNull(onRemove, onDelete)
    SwipeActionsRow(
        revealed,
        enabled && actions.isNotEmpty(),
        actions.size,
        { if (it != revealed) onToggleReveal() },
        {
            actions.forEach { action ->
                FilledTonalIconButton(action, enabled = enabled) {
                    Icon(Icons.Outlined.Delete, stringResource(Res.string.remove_downloaded_catalog))
                }
            }
        },
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .clickable(enabled = enabled && canCreateCollection, onClick = onSelect)
                .padding(horizontal = 16.dp, vertical = 10.dp),
            Arrangement.spacedBy(12.dp),
            Alignment.CenterVertically,
        ) {
            if (canCreateCollection) Checkbox(highlighted, { onSelect() }, enabled = enabled)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(catalog.name, style = MaterialTheme.typography.titleMedium)
                Text(
                    catalogDownloadStatus(downloadProgress, issue, paused) ?: stringResource(
                        when {
                            hasUpdate -> Res.string.catalog_update_available
                            installed -> Res.string.catalog_downloaded
                            else -> Res.string.catalog_not_downloaded
                        },
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                downloadProgress?.let { progress ->
                    if (progress.total > 0) {
                        LinearProgressIndicator({ progress.completed.toFloat() / progress.total }, Modifier.fillMaxWidth())
                    } else {
                        LinearProgressIndicator(Modifier.fillMaxWidth())
                    }
                }
            }
            if (downloadProgress == null && !removing && (!installed || hasUpdate || paused)) {
                AppTextButton(onDownload, Modifier.weight(1f, fill = false), enabled = enabled) {
                    Text(stringResource(if (hasUpdate) Res.string.update_server_catalog else Res.string.download_server_catalog))
                }
            }
        }
    }
}

/** The description of a country's flag, for the countries whose flag is known. */
@Composable
internal fun countryFlagFor(country: String): String? =
    if (country == "Россия") stringResource(Res.string.country_russia) else null

/** A country tab's label: its flag and name, with a badge while one of its catalogs has an update. */
internal fun countryTabLabel(country: String, hasUpdates: Boolean, flagDescription: String?): @Composable () -> Unit = {
    BadgedBox(badge = { if (hasUpdates) Badge() }) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            if (flagDescription != null) Text("\uD83C\uDDF7\uD83C\uDDFA", Modifier.semantics { contentDescription = flagDescription })
            Text(country)
        }
    }
}
