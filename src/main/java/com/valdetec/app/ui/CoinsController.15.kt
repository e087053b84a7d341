package com.valdetec.app.ui

import com.valdetec.app.data.CollectionStore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CoinsController(
    private val repository: CollectionStore,
    private val scope: CoroutineScope,
    private val exportScope: CoroutineScope,
    private val backupOperations: LocalBackupOperations,
    private val pdfExporter: PdfExporter,
    private val logError: (String, Throwable) -> Unit,
) {
    private val catalogUpdates = Mutex()
    private val mutableState = MutableStateFlow(CoinsState())

    val state: StateFlow<CoinsState> = mutableState

    private fun saveQuantities(
        coinId: String,
        quantities: Map<String, Int>,
        quickAdd: Boolean = false,
        trading: Boolean = false,
    ) {
        // With no collection owner there is nothing to save.
        val ownerId = state.value.collectionOwner ?: return
        // A trade save needs a non-empty owner id.
        if (trading && ownerId.isEmpty()) return

        mutableState.update {
            // A quick add only marks its own coin as pending and leaves the shared save flags
            // alone.
            if (quickAdd) {
                it.copy(
                    pendingCatalogAdds = it.pendingCatalogAdds + coinId,
                )
            } else {
                // Clear an earlier failure so the editor does not show it during the retry.
                it.copy(catalogSaveInProgress = true, catalogSaveFailed = false)
            }
        }
        scope.launch {
            // Saves run one at a time, so two quick edits cannot interleave their repository
            // writes.
            catalogUpdates.withLock {
                try {
                    val coins = if (trading) {
                        repository.saveTradeQuantities(ownerId, coinId, quantities)
                    } else {
                        repository.saveQuantities(ownerId, coinId, quantities)
                    }
                    updateCollection(ownerId) {
                        if (quickAdd) {
                            it.copy(
                                coins = coins,
                                pendingCatalogAdds = it.pendingCatalogAdds - coinId,
                            )
                        } else {
                            it.copy(
                                coins = coins,
                                selectedCoinId = if (it.editingFromCatalog) null else it.selectedCoinId,
                                quantityEditorVisible = false,
                                editingFromCatalog = false,
                                tradeEditorVisible = false,
                                catalogSaveInProgress = false,
                            )
                        }
                    }
                } catch (error: CancellationException) {
                    // Rethrow cancellation so a cancelled scope stops this coroutine instead of
                    // counting as a failed save.
                    throw error
                } catch (error: Exception) {
                    logError("Could not save quantity", error)
                    updateCollection(ownerId) {
                        // A failed quick add shows a separate error, which clearCatalogSaveError
                        // dismisses.
                        if (quickAdd) {
                            it.copy(
                                pendingCatalogAdds = it.pendingCatalogAdds - coinId,
                                catalogSaveErrorVisible = true,
                            )
                        } else {
                            it.copy(catalogSaveInProgress = false, catalogSaveFailed = true)
                        }
                    }
                }
            }
        }
    }

    fun clearCatalogSaveError() {
        mutableState.update { it.copy(catalogSaveErrorVisible = false) }
    }

    fun resetQuantities() {
        val current = state.value
        val ownerId = current.collectionOwner ?: return
        // Refuse to start while another operation blocks it.
        if (!current.canStartOperation) return
        mutableState.update {
            it.copy(resetQuantitiesStatus = ResetQuantitiesStatus.Resetting)
        }
        scope.launch {
            try {
                val coins = repository.resetQuantities(ownerId)
                updateCollection(ownerId) {
                    it.copy(
                        coins = coins,
                        resetQuantitiesStatus = ResetQuantitiesStatus.Reset,
                    )
                }
            } catch (error: CancellationException) {
                // Rethrow cancellation so a cancelled scope stops this coroutine instead of
                // reporting the reset as failed.
                throw error
            } catch (error: Exception) {
                logError("Could not reset collection quantities", error)
                updateCollection(ownerId) {
                    it.copy(resetQuantitiesStatus = ResetQuantitiesStatus.Failed)
                }
            }
        }
    }

    fun clearSettingsMessages() {
        mutableState.update { current ->
            when {
                // Keep messages while an operation runs or a restore awaits confirmation, so that
                // status is not wiped.
                current.operationInProgress ||
                    current.backupStatus == BackupStatus.ConfirmRestore -> current

                else -> current.copy(
                    backupStatus = BackupStatus.Idle,
                    availableBackups = emptyList(),
                    selectedBackups = emptySet(),
                    pdfExportStatus = PdfExportStatus.Idle,
                    resetQuantitiesStatus = ResetQuantitiesStatus.Idle,
                    guestTransferStatus = GuestTransferStatus.Idle,
                )
            }
        }
    }
}
