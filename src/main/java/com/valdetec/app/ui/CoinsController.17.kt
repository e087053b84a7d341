package com.valdetec.app.ui

import com.valdetec.app.data.CatalogFilterSelection
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.data.CollectionBackupEntry
import com.valdetec.app.data.CollectionStore
import com.valdetec.app.data.UserAccounts
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Manages authenticated collection state and persistence. */
internal class CoinsController(
    private val accounts: UserAccounts,
    private val repository: CollectionStore,
    private val priceGuideCatalog: CoinCatalog,
    private val backupStore: CollectionBackupStore,
    private val pdfExporter: CatalogPdfDocuments,
    private val initialUser: AuthenticatedUser? = null,
    private val logError: (String, Throwable) -> Unit,
) {
    /**
     * SupervisorJob keeps one failed export or backup from cancelling the others. The Main
     * dispatcher runs state updates on the main thread.
     */
    private val ownerScope = CloseableCoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val scope: CoroutineScope = ownerScope
    /**
     * Loading starts true only when a user is already known at construction.
     */
    private val mutableState = MutableStateFlow(CoinsState(user = initialUser, loading = initialUser != null))
    val state: StateFlow<CoinsState> = mutableState.asStateFlow()
    private var pendingRestore: List<CollectionBackupEntry>? = null

    /**
     * Exports the selected catalog of the current collection owner as a PDF preview. Market values
     * are allowed only for a non-empty owner.
     */
    fun exportCatalogPdf(filters: CatalogFilterSelection) {
        val current = state.value
        val owner = current.collectionOwner ?: return
        if (!current.canStartOperation) return
        // An unknown catalog id ends the export silently, with no status change.
        val catalog = current.catalogs.firstOrNull { it.id == filters.catalogId } ?: return
        // Status is set before the coroutine starts, so the UI shows Exporting at once.
        mutableState.update { it.copy(pdfExportStatus = PdfExportStatus.Exporting) }
        scope.launch {
            try {
                val catalogs = repository.load(owner)
                // An empty owner gets filters without market values.
                val exportFilters = filters.withMarketAccess(owner.isNotEmpty())
                val exportTitle = catalog.name
                val result = pdfExporter.write(
                    catalogs,
                    exportFilters,
                    exportTitle,
                )
                // The collection may have switched owners while the PDF was being written.
                if (state.value.collectionOwner != owner) {
                    // Deletes the file written for the previous owner so it is not left behind.
                    pdfExporter.delete(result)
                    return@launch
                }
                mutableState.update { it.copy(pdfExportStatus = PdfExportStatus.Idle, pdfPreview = result) }
            } catch (exception: CancellationException) {
                // Rethrown so cancellation is not logged and reported as a failed export.
                throw exception
            } catch (exception: Exception) {
                logError("Could not export catalog to PDF", exception)
                updateCollection(owner) { it.copy(pdfExportStatus = PdfExportStatus.Failed) }
            }
        }
    }

    fun closePdfPreview() {
        val preview = state.value.pdfPreview ?: return
        // The preview is cleared from state before its file is deleted.
        mutableState.update { it.copy(pdfPreview = null) }
        pdfExporter.delete(preview)
    }

    fun confirmRestore() {
        val owner = state.value.collectionOwner ?: return
        if (owner.isEmpty()) return
        val entries = pendingRestore ?: return
        // Entries are consumed here, so a repeated confirm cannot restore twice.
        pendingRestore = null
        runBackup(owner, BackupStatus.Restoring, BackupStatus.RestoreFailed) {
            val restored = repository.restoreCollection(owner, entries)
            val favorites = repository.loadFavoriteCoinIds(owner)
            updateCollection(owner) {
                it.copy(
                    catalogs = restored.catalog,
                    favoriteCoinIds = favorites,
                    backupStatus = if (restored.skippedVariants.isEmpty() && restored.skippedCoinIds.isEmpty()) {
                        BackupStatus.Restored
                    } else {
                        BackupStatus.RestoredWithSkips
                    },
                    skippedRestoreVariants = restored.skippedVariants,
                    skippedRestoreCoinIds = restored.skippedCoinIds,
                )
            }
            // The follow-up runs only if the owner did not change during the restore.
            if (state.value.collectionOwner == owner) {
                scope.launch { confirmRestoreFollowUp() }
            }
        }
    }

    fun cancelRestore() {
        // Cancel only applies while awaiting confirmation, not during a running restore.
        if (state.value.backupStatus != BackupStatus.ConfirmRestore) return
        pendingRestore = null
        mutableState.update {
            it.copy(backupStatus = BackupStatus.Idle)
        }
    }

    fun dismissBackupRestoreReport() {
        mutableState.update {
            it.copy(
                skippedRestoreVariants = emptyList(),
                skippedRestoreCoinIds = emptySet(),
            )
        }
    }

    private fun runBackup(
        owner: String,
        starting: BackupStatus,
        failed: BackupStatus,
        action: suspend () -> Unit,
    ) {
        if (owner.isEmpty()) return
        // A new operation clears the previous skip report.
        mutableState.update {
            it.copy(
                backupStatus = starting,
                skippedRestoreVariants = emptyList(),
                skippedRestoreCoinIds = emptySet(),
            )
        }
        scope.launch {
            try {
                // Checked inside the try, so a sign-in failure sets the failed status.
                accounts.requireSignedIn(owner)
                action()
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                logError("Collection backup operation failed: $starting", exception)
                updateCollection(owner) { it.copy(backupStatus = failed) }
            }
        }
    }
}
