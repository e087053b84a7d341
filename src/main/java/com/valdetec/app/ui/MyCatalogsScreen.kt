package com.valdetec.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valdetec.app.data.CatalogDownloadIssue
import com.valdetec.app.data.CatalogDownloadProgress
import com.valdetec.app.data.CatalogDownloadStage
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.data.total
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.add_catalog
import com.valdetec.app.resources.cancel
import com.valdetec.app.resources.catalog_checking_saved
import com.valdetec.app.resources.catalog_download_cancelled
import com.valdetec.app.resources.catalog_download_failed_short
import com.valdetec.app.resources.catalog_download_paused
import com.valdetec.app.resources.catalog_download_timed_out
import com.valdetec.app.resources.catalog_group_progress
import com.valdetec.app.resources.catalog_images_progress
import com.valdetec.app.resources.catalog_installing
import com.valdetec.app.resources.catalogs_not_found
import com.valdetec.app.resources.catalog_loading_details
import com.valdetec.app.resources.catalog_not_downloaded
import com.valdetec.app.resources.download_server_catalog
import com.valdetec.app.resources.my_catalogs
import org.jetbrains.compose.resources.stringResource

/**
 * The library: the catalogs chosen for the collection. A catalog opens once its coins are on the
 * device; one that is missing, outdated or paused offers a download, and a running download can
 * be cancelled.
 */
@Composable
internal fun MyCatalogsScreen(
    catalogs: List<CoinCatalog>,
    entries: List<CatalogEntry>,
    selectedCatalogIds: Set<String>,
    onOpenCatalog: (String) -> Unit,
    onAddCatalog: () -> Unit,
    onOpenMenu: () -> Unit,
    menuNotificationCount: Int,
    installedCatalogIds: Set<String>,
    catalogDownload: CatalogDownloadProgress?,
    onDownloadCatalog: (String) -> Unit,
    onCancelDownload: () -> Unit,
    pausedDownloadIds: Set<String>,
    catalogDownloadIssues: Map<String, CatalogDownloadIssue>,
    catalogUpdateIds: Set<String>,
) {
    val library = catalogs.filter { it.id in selectedCatalogIds }
    Scaffold(
        topBar = {
            MainPageTopBar(Res.string.my_catalogs, onOpenMenu, menuNotificationCount) {
                IconButton(onAddCatalog) { Icon(Icons.Filled.Add, stringResource(Res.string.add_catalog)) }
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        if (library.isEmpty()) {
            Box(Modifier.padding(padding)) { EmptyCatalog(Res.string.catalogs_not_found, Res.string.add_catalog, onAddCatalog) }
        } else {
            LazyColumn(Modifier.fillMaxSize().padding(padding)) {
                items(library, key = { it.id }) { catalog ->
                    val coins = entries.filter { it.coin.catalogId == catalog.id }
                    val progress = catalogDownload?.takeIf { it.catalogId == catalog.id }
                    // Catalogs kept on the device without downloads count as installed.
                    val installed = catalog.id in installedCatalogIds || coins.isNotEmpty()
                    val paused = catalog.id in pausedDownloadIds
                    val updated = catalog.id in catalogUpdateIds
                    CatalogRow(
                        catalog = catalog,
                        entries = coins,
                        enabled = installed && progress == null,
                        subtitle = catalogDownloadStatus(progress, catalogDownloadIssues[catalog.id], paused)
                            ?: if (installed) {
                                stringResource(Res.string.catalog_group_progress, formatCount(coins.count { it.total > 0 }), formatCount(coins.size))
                            } else {
                                stringResource(Res.string.catalog_not_downloaded)
                            },
                        updated = updated,
                        actions = {
                            if (progress != null) {
                                IconButton(onCancelDownload) { Icon(Icons.Filled.Close, stringResource(Res.string.cancel)) }
                            } else if (!installed || updated || paused) {
                                IconButton({ onDownloadCatalog(catalog.id) }) {
                                    Icon(Icons.Filled.Download, stringResource(Res.string.download_server_catalog))
                                }
                            }
                        },
                    ) { onOpenCatalog(catalog.id) }
                }
            }
        }
    }
}

/** The state of a catalog's download, or null when it has nothing to report. */
@Composable
internal fun catalogDownloadStatus(progress: CatalogDownloadProgress?, issue: CatalogDownloadIssue?, paused: Boolean): String? =
    when {
        progress != null -> when (progress.stage) {
            CatalogDownloadStage.Details -> stringResource(Res.string.catalog_loading_details)
            CatalogDownloadStage.Checking -> stringResource(Res.string.catalog_checking_saved)
            CatalogDownloadStage.Images -> stringResource(
                Res.string.catalog_images_progress,
                formatCount(progress.completed),
                formatCount(progress.total),
            )
            CatalogDownloadStage.Installing -> stringResource(Res.string.catalog_installing)
        }
        issue == CatalogDownloadIssue.Failed -> stringResource(Res.string.catalog_download_failed_short)
        issue == CatalogDownloadIssue.TimedOut -> stringResource(Res.string.catalog_download_timed_out)
        issue == CatalogDownloadIssue.Cancelled -> stringResource(Res.string.catalog_download_cancelled)
        paused -> stringResource(Res.string.catalog_download_paused)
        else -> null
    }
