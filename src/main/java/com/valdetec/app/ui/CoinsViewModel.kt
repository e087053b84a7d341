/*
 * Builds the collection, catalog, release-plan and community features on one database and one
 * account object, and runs the background loops that keep community and personal data fresh. The
 * constructor creates a CommunityController and a CoinsController. Each wraps its repositories in
 * Android store adapters and receives viewModelScope, so their work ends when the model is
 * cleared. A caller runs monitorSynchronization in a coroutine it owns. That call polls community
 * changes and personal sync side by side until it is cancelled, and reads controller.state to
 * decide when to start automatic catalog downloads.
 */
package com.valdetec.app.ui

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.valdetec.app.data.AndroidCatalogStore
import com.valdetec.app.data.AndroidCoinDraftFactory
import com.valdetec.app.data.AndroidCollectionBackupDocuments
import com.valdetec.app.data.AndroidCollectionStore
import com.valdetec.app.data.AndroidCommunityStore
import com.valdetec.app.data.AndroidReleasePlanStore
import com.valdetec.app.data.AppData
import com.valdetec.app.data.CatalogSuggestionsApi
import com.valdetec.app.data.CatalogsRepository
import com.valdetec.app.data.CoinsDatabase
import com.valdetec.app.data.CoinsRepository
import com.valdetec.app.data.CollectionBackupFile
import com.valdetec.app.data.CommunityRepository
import com.valdetec.app.data.LocalUserReports
import com.valdetec.app.data.PersonalSyncJob
import com.valdetec.app.data.ReleasePlansRepository
import com.valdetec.app.data.UserAccounts
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first

class CoinsViewModel(
    private val database: CoinsDatabase,
    backupFile: CollectionBackupFile,
    pdfExporter: CatalogPdfExporter,
    accounts: UserAccounts,
    reports: LocalUserReports,
    context: Context,
) : ViewModel() {
    /**
     * Holding the application context rather than the context passed in keeps an activity from
     * being held by a model that outlives it; it is used for scheduling PersonalSyncJob.
     */
    private val appContext = context.applicationContext
    /**
     * Supplies the sync, network, account, download and community services used below; where
     * data.sync or data.communitySync is null, the loop that needs it returns at once.
     */
    private val data = AppData.get(context)
    val catalogSuggestions: CatalogSuggestionsApi? = data.catalogSuggestions

    /**
     * Community work uses the same database and accounts as the collection controller, and both
     * controllers log under the "Coins" tag.
     */
    internal val community = CommunityController(
        repository = AndroidCommunityStore(
            CommunityRepository(
                database = database,
                accounts = accounts,
                reports = reports,
                synchronization = data.sync,
                communication = data.communitySync,
            ),
            context = context,
        ),
        scope = viewModelScope,
        nowMillis = { System.currentTimeMillis() },
        logError = { message, error -> Log.e("Coins", message, error) },
    )

    /**
     * Catalog transfer events from this controller are forwarded to the download notifications,
     * and backup and PDF export go through Android document adapters.
     */
    val controller = CoinsController(
        repository = AndroidCollectionStore(
            repository = CoinsRepository(database, accounts),
            sync = data.sync,
            catalogAdmin = data.catalogAdmin,
        ),
        catalogsRepository = AndroidCatalogStore(
            database = database,
            repository = CatalogsRepository(database, accounts),
            sync = data.sync,
        ),
        plansRepository = AndroidReleasePlanStore(
            ReleasePlansRepository(database, accounts, context),
            data.catalogAdmin,
        ),
        accounts = accounts,
        backupFile = AndroidCollectionBackupDocuments(backupFile),
        pdfExporter = AndroidCatalogPdfDocuments(pdfExporter),
        drafts = AndroidCoinDraftFactory,
        scope = viewModelScope,
        logError = { message, error -> Log.e("Coins", message, error) },
        catalogDownloads = data.downloads,
        synchronization = data.sync,
        onCatalogTransfer = data.downloadNotifications::onEvent,
    )

    override fun onCleared() {
        // Any open PDF preview is closed before the framework finishes clearing the model.
        controller.closePdfPreview()
        super.onCleared()
    }

    /**
     * Suspends until cancelled, because coroutineScope waits for both the launched community loop
     * and the personal loop below.
     */
    suspend fun monitorSynchronization(settings: StateFlow<SettingsState>) {
        coroutineScope {
            // Poll community changes every five seconds while signed in and online.
            launch {
                val communitySync = data.communitySync ?: return@launch
                // The account change value is ignored and the signed-in id is read fresh, so the
                // pair changes on a sign-in, a sign-out or a connectivity change;
                // distinctUntilChanged drops repeats, and collectLatest cancels the running poll
                // when a new pair arrives.
                combine(data.network.state, data.accounts.changes) { current, _ -> current to data.accounts.signedInUser()?.id }
                    .distinctUntilChanged()
                    .collectLatest { (current, signedInId) ->
                        // Worker availability follows the signed-in state.
                        PersonalSyncJob.periodic(appContext, signedInId != null)
                        if (signedInId == null || !current.available) return@collectLatest
                        // The first refresh runs at once, and each later one runs five seconds
                        // after the previous one finishes.
                        while (currentCoroutineContext().isActive) { communitySync.refresh(); delay(5_000) }
                    }
            }
            // Runs in the scope body, alongside the launched community loop.
            monitorPersonalSynchronization(settings)
        }
    }

    private suspend fun monitorPersonalSynchronization(
        settings: StateFlow<SettingsState>,
    ) {
        // Returning here ends only this loop; the community loop keeps running.
        val sync = data.sync ?: return
        // Refresh the personal collection every 20 seconds, or every 5 seconds
        // while offline, and start pending automatic downloads on Wi-Fi.
        combine(data.network.state, data.accounts.changes, settings) { network, _, current ->
            Triple(network, current.autoDownloadWifi, data.accounts.signedInUser()?.id)
        }
            .distinctUntilChanged()
            .collectLatest { (network, autoDownload) ->
                while (currentCoroutineContext().isActive) {
                    // While offline, only noConnection runs and the loop waits five seconds,
                    // provided sync then reports offline.
                    if (!network.available) sync.noConnection()
                    else {
                        sync.refresh()
                        val owner = data.accounts.signedInUser()?.id
                        if (autoDownload && network.wifi &&
                            !sync.state.value.offline &&
                            owner != null
                        ) {
                            // Wait for the controller to load the snapshot
                            // produced by this refresh, not merely for the
                            // loading flag to clear.
                            val targetGeneration = sync.state.value.generation
                            // On a ten-second timeout this yields null and the code continues with
                            // whatever state is current.
                            withTimeoutOrNull(10_000) {
                                controller.state.first {
                                    it.collectionOwner == owner &&
                                        !it.loading &&
                                        it.loadedSynchronizationGeneration >= targetGeneration
                                }
                            }
                        }
                        // For example, selected {a, b, c}, installed {a} and paused {c} leave {b},
                        // so downloads start.
                        val state = controller.state.value
                        // Start downloads for selected catalogs that are
                        // neither installed nor paused.
                        if (autoDownload &&
                            network.wifi &&
                            !sync.state.value.offline &&
                            (state.selectedCatalogIds - state.installedCatalogIds -
                                state.pausedCatalogDownloads).isNotEmpty()
                        ) {
                            // The lambda reads live Wi-Fi state on each call, so ongoing downloads
                            // can see Wi-Fi drop, while autoDownload stays the value this loop
                            // started with.
                            controller.autoDownloadSelected {
                                autoDownload &&
                                    data.network.state.value.wifi
                            }
                            // Refresh again after the downloads finish.
                            sync.refresh()
                        }
                    }
                    // The interval follows the sync offline flag after this pass, not
                    // network.available.
                    delay(if (sync.state.value.offline) 5_000 else 20_000)
                }
            }
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // checkNotNull throws IllegalStateException if the creation extras carry no
                // Application.
                val app = checkNotNull(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                // Resolve once per creation and reuse the same account and
                // database objects for every feature repository.
                val data = AppData.get(app)
                // The backup file and the PDF exporter are built from the application's content
                // resolver, resources and directories, while the database, accounts and reports
                // come from the same AppData lookup.
                CoinsViewModel(
                    database = data.database,
                    backupFile = CollectionBackupFile(app.contentResolver),
                    pdfExporter = CatalogPdfExporter(app.resources, app.cacheDir, app.getExternalFilesDir(null)),
                    accounts = data.accounts,
                    reports = data.reports,
                    context = app.applicationContext,
                )
            }
        }
    }
}
