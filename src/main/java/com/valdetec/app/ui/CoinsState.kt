/*
 * Holds the whole screen state for the coin collection: catalog lists and their install, download
 * and update tracking, favorites, the selected coin and its editors, save flags and the status of
 * backup, PDF export, quantity reset and guest transfer. Stored fields carry raw flags. The
 * computed properties build gates on top of each other: operationInProgress merges every busy
 * signal, canChangeQuantities adds owner, load and save checks to it, and canStartOperation adds
 * the catalog-add check.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.CatalogDownloadIssue
import com.valdetec.app.data.CatalogDownloadProgress
import com.valdetec.app.data.CatalogEditRequest
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CatalogSeries
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.data.CoinReleasePlan
import com.valdetec.app.data.ServerCatalog
import com.valdetec.app.data.SynchronizationState
import com.valdetec.app.data.VariantHolding
import org.jetbrains.compose.resources.StringResource

/**
 * loading starts as true, so a fresh default state keeps canChangeQuantities and canStartOperation
 * false until loading is cleared.
 */
data class CoinsState(
    val catalog: List<CatalogEntry> = emptyList(),
    val catalogs: List<CoinCatalog> = emptyList(),
    val installedCatalogIds: Set<String> = emptySet(),
    val installedCatalogRevisions: Map<String, String> = emptyMap(),
    val pausedCatalogDownloads: Set<String> = emptySet(),
    val catalogDownloadIssues: Map<String, CatalogDownloadIssue> = emptyMap(),
    val savedCatalogProgress: Map<String, CatalogDownloadProgress> = emptyMap(),
    val synchronization: SynchronizationState = SynchronizationState(),
    val loadedSynchronizationGeneration: Long = 0,
    val serverCatalogs: List<ServerCatalog> = emptyList(),
    val catalogDirectoryLoading: Boolean = false,
    val catalogDirectoryError: Boolean = false,
    val catalogDownload: CatalogDownloadProgress? = null,
    val automaticCatalogDownload: Boolean = false,
    val catalogDownloadError: Boolean = false,
    val catalogDownloadsEnabled: Boolean = false,
    val selectedCatalogIds: Set<String> = emptySet(),
    val activeCatalogId: String? = null,
    val series: List<CatalogSeries> = emptyList(),
    val favoriteCoinIds: Set<String> = emptySet(),
    val pendingFavorites: Set<String> = emptySet(),
    val favoriteSaveErrorCoinId: String? = null,
    val collectionOwner: String? = null,
    val releasePlans: List<CoinReleasePlan> = emptyList(),
    val loading: Boolean = true,
    val loadFailed: Boolean = false,
    val selectedCoinId: String? = null,
    val editing: Boolean = false,
    val editingTrade: Boolean = false,
    val editingOffer: OfferEditor? = null,
    val editingFromCatalog: Boolean = false,
    val saving: Boolean = false,
    val saveFailed: Boolean = false,
    val pendingCatalogAdds: Set<String> = emptySet(),
    val catalogSaveFailed: Boolean = false,
    val catalogEdit: CatalogEditRequest? = null,
    val adminBusy: Boolean = false,
    val adminError: StringResource? = null,
    val backupStatus: BackupStatus = BackupStatus.Idle,
    val backupSkippedVariants: List<VariantHolding> = emptyList(),
    val backupSkippedCoinIds: Set<String> = emptySet(),
    val pdfExportStatus: PdfExportStatus = PdfExportStatus.Idle,
    val pdfPreview: PdfPreviewFile? = null,
    val resetQuantitiesStatus: ResetQuantitiesStatus = ResetQuantitiesStatus.Idle,
    val hasGuestData: Boolean = false,
    val guestTransferStatus: GuestTransferStatus = GuestTransferStatus.Idle,
) {
    // Installed catalogs whose server revision differs from the installed one.
    val catalogUpdateIds: Set<String>
        get() = if (catalogDownloadsEnabled) {
            // An installed id with no entry in installedCatalogRevisions looks up as null, which
            // never equals a non-null server revision, so that catalog is listed as needing an
            // update.
            serverCatalogs.filter {
                it.catalog.id in installedCatalogIds &&
                    installedCatalogRevisions[it.catalog.id] != it.revision
            }.map { it.catalog.id }.toSet()
        } else {
            // With downloads disabled, no update is ever reported, whatever the server lists.
            emptySet()
        }
    val visibleCatalogIds: Set<String>
        get() = if (catalogDownloadsEnabled) {
            // With downloads enabled, a selected catalog is visible only once installed: selected
            // {a, b} and installed {b, c} gives {b}.
            selectedCatalogIds.intersect(installedCatalogIds)
        } else {
            // Without downloads, the selection alone decides, installed or not.
            selectedCatalogIds
        }
    // A catalog download counts as busy only when it was not started automatically, so an
    // automatic download does not block other actions.
    val operationInProgress: Boolean
        get() = adminBusy ||
            (catalogDownload != null && !automaticCatalogDownload) ||
            backupStatus.busy ||
            pdfExportStatus == PdfExportStatus.Exporting ||
            resetQuantitiesStatus == ResetQuantitiesStatus.Resetting ||
            guestTransferStatus == GuestTransferStatus.Transferring
    // A pending restore confirmation blocks quantity changes through its own check here, apart
    // from backupStatus.busy.
    val canChangeQuantities: Boolean
        get() = collectionOwner != null &&
            !loading &&
            !loadFailed &&
            !saving &&
            !operationInProgress &&
            backupStatus != BackupStatus.ConfirmRestore
    // No operation may start while catalog additions are still pending.
    val canStartOperation: Boolean
        get() = canChangeQuantities && pendingCatalogAdds.isEmpty()
}
