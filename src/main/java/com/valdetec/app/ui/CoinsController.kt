package com.valdetec.app.ui

import com.valdetec.app.data.CatalogDownloads
import com.valdetec.app.data.CatalogStore
import com.valdetec.app.data.CatalogTransferEvent
import com.valdetec.app.data.CoinDraftFactory
import com.valdetec.app.data.CollectionBackupDocuments
import com.valdetec.app.data.CollectionBackupEntry
import com.valdetec.app.data.CollectionStore
import com.valdetec.app.data.PersonalSynchronization
import com.valdetec.app.data.ReleasePlanStore
import com.valdetec.app.data.SynchronizationState
import com.valdetec.app.data.UserAccounts
import java.util.concurrent.CancellationException
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class CoinsController(
    private val repository: CollectionStore,
    private val catalogsRepository: CatalogStore,
    private val plansRepository: ReleasePlanStore,
    private val accounts: UserAccounts,
    private val backupFile: CollectionBackupDocuments,
    private val pdfExporter: CatalogPdfDocuments,
    private val drafts: CoinDraftFactory,
    private val scope: CoroutineScope,
    private val logError: (String, Throwable) -> Unit,
    private val catalogDownloads: CatalogDownloads? = null,
    private val synchronization: PersonalSynchronization? = null,
    private val onCatalogTransfer: (CatalogTransferEvent) -> Unit = {},
) {
    private val mutableState = MutableStateFlow(
        CoinsState(
            catalogDownloadsAvailable = catalogDownloads != null,
        ),
    )
    val state: StateFlow<CoinsState> = mutableState.asStateFlow()
    private var catalogDownloadJob: Job? = null
    private var pendingRestore: List<CollectionBackupEntry>? = null
    private val catalogUpdates = Mutex()
    // Per-instance hex id. Long.toString(16) keeps the sign, so -26 becomes "-1a".
    private val catalogTransferSession = Random.nextLong().toString(16)
    private var catalogDownloadGeneration = 0

    init {
        synchronization?.let { synchronizationClient ->
            scope.launch {
                try {
                    val response = synchronizationClient.currentState()
                    mutableState.update { it.copy(synchronization = response.toUiState()) }
                    response.requester?.let(accounts::rememberCurrentUser)
                    // A retention lock is handled first, and no synchronization is started in that
                    // case.
                    if (response.retentionLocked) {
                        handlePostTokenLockLoss()
                    } else if (response.hasUnsyncedChanges && response.mode != PersonalSynchronizationMode.Off) {
                        synchronizeNow()
                    }
                } catch (exception: Exception) {
                    val message = synchronizationMessage(exception)
                    // Retrying and offline messages are expected at startup and are not surfaced
                    // here. The access-state check below reports every failure.
                    if (!message.startsWith(personalSynchronizationRetryingPrefix) &&
                        !message.startsWith(personalSynchronizationOfflinePrefix)
                    ) {
                        notifyError(message, exception)
                    }
                }
            }
        }
        synchronization?.let { synchronizationClient ->
            scope.launch {
                try {
                    val response = synchronizationClient.currentAccessState()
                    mutableState.update { it.copy(synchronization = response.toUiState()) }
                    if (response.retentionLocked) {
                        handlePostTokenLockLoss()
                    }
                } catch (exception: Exception) {
                    notifyError(synchronizationMessage(exception), exception)
                }
            }
        }
        scope.launch {
            try {
                // Held so that writing the plans into state is serialized with other catalog
                // updates.
                catalogUpdates.withLock {
                    val plans = plansRepository.load()
                    mutableState.update { it.copy(releasePlans = plans) }
                }
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                logError("Could not load release plans", exception)
            }
        }
    }

    fun selectCollection(ownerId: String) {
        // Reselecting the current owner is a no-op, so the state is kept and the catalog is not
        // reloaded.
        if (state.value.collectionOwner == ownerId) return
        // Bumped on every switch, alongside cancelling the job, so the counter no longer matches
        // any value captured by a download started for the previous owner.
        catalogDownloadGeneration += 1
        catalogDownloadJob?.cancel()
        closePdfPreview()
        // Backup entries read for the previous collection must not be restored into the new one.
        pendingRestore = null
        // Everything not carried over from the previous collection falls back to its default.
        mutableState.update {
            CoinsState(
                savedCatalogProgress = it.savedCatalogProgress,
                synchronization = SynchronizationState(
                    collectionOwner = ownerId,
                    offline = it.synchronization.offline,
                    generation = it.synchronization.generation,
                ),
                serverCatalogs = it.serverCatalogs,
                catalogDownloadsAvailable = catalogDownloads != null,
                collectionOwner = ownerId,
                releasePlans = it.releasePlans,
            )
        }
        loadCatalog()
    }

    fun loadCatalog() {
        loadCatalog(true)
    }
}
