package com.valdetec.app.ui

import com.valdetec.app.data.CatalogStore
import com.valdetec.app.data.CollectionBackupDocuments
import com.valdetec.app.data.CollectionBackupEntry
import com.valdetec.app.data.CollectionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.cancellation.CancellationException

class CoinsController {
    /**
     * Holds a backup read by readBackup until the user confirms it; it is assigned only for the
     * owner that started the read.
     */
    private var pendingRestore: List<CollectionBackupEntry>?
    internal val repository: CollectionStore
    internal val catalogsRepository: CatalogStore
    private val backupFile: CollectionBackupDocuments
    private val scope: CoroutineScope
    internal val logError: (String, Throwable) -> Unit
    internal val catalogUpdates: Mutex
    internal val mutableState: MutableStateFlow<CoinsState>
    val state: StateFlow<CoinsState>

    /**
     * Moves guest data into the current owner's collection. Skipped when there is no owner,
     * no operation can start or there is no guest data.
     */
    fun transferGuestData() {
        val current = state.value
        val userId = current.collectionOwner ?: return
        // An empty owner id counts as no owner.
        if (userId == "" || !current.canStartOperation || !current.hasGuestData) return
        // Set before the coroutine starts so the Transferring status shows at once.
        mutableState.update { it.copy(guestTransferStatus = GuestTransferStatus.Transferring) }
        scope.launch {
            try {
                // Held across the transfer, the selection read and the state update, so another
                // catalog update holding this lock cannot interleave and publish a selection that
                // mismatches the entries.
                catalogUpdates.withLock {
                    val guestEntries = repository.transferGuestData(userId)
                    val guestFavorites = repository.loadFavoriteCoinIds(userId)
                    // Publish the reloaded entries, selection and favorites in one update; the
                    // active catalog is kept only while it is still selected.
                    val selectedCatalogIds = catalogsRepository.selected(userId)
                    updateCollection(userId) {
                        it.copy(
                            catalogEntries = guestEntries,
                            selectedCatalogIds = selectedCatalogIds,
                            activeCatalogId = it.activeCatalogId?.takeIf(selectedCatalogIds::contains),
                            favoriteCoinIds = guestFavorites,
                            guestTransferStatus = GuestTransferStatus.Transferred
                        )
                    }
                }
            } catch (cancelled: CancellationException) {
                // Rethrown so a cancelled transfer is neither logged nor reported as Failed; the
                // broader Exception catch below would otherwise catch it.
                throw cancelled
            } catch (error: Exception) {
                logError("Could not transfer guest data", error)
                updateCollection(userId) { it.copy(guestTransferStatus = GuestTransferStatus.Failed) }
            }
        }
    }

    /**
     * Writes the current owner's entries of the selected catalogs, together with the favorite
     * coin ids, to a backup document.
     */
    fun exportBackup(location: String) {
        val current = state.value
        val userId = current.collectionOwner ?: return
        if (userId == "" || !current.canStartOperation) return
        runBackup(userId, BackupStatus.Exporting, BackupStatus.ExportFailed) {
            val catalogIds = catalogsRepository.selected(userId)
            // Entries of catalogs that are not selected are left out of the backup.
            val backupEntries = repository.load(userId).filter { it.coin.catalogId in catalogIds }
            backupFile.write(location, backupEntries, repository.loadFavoriteCoinIds(userId))
            updateCollection(userId) { it.copy(backupStatus = BackupStatus.Exported) }
        }
    }

    /**
     * Reads a backup document and, if the owner has not changed meanwhile, keeps it as a
     * restore that the user has to confirm.
     */
    fun readBackup(location: String) {
        val current = state.value
        val userId = current.collectionOwner ?: return
        if (userId == "" || !current.canStartOperation) return
        runBackup(userId, BackupStatus.Reading, BackupStatus.ImportFailed) {
            val backup = backupFile.read(location)
            // The owner may have changed while the document was read; a backup read for an earlier
            // owner is dropped rather than offered for restore.
            if (state.value.collectionOwner == userId) {
                pendingRestore = backup
                updateCollection(userId) { it.copy(backupStatus = BackupStatus.ConfirmRestore) }
            }
        }
    }

}
