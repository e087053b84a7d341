/*
 * Root composable that collects the controller's state, account and community flows and keeps
 * every navigation and dialog flag in saveable state, so the flags are restored after
 * configuration changes or process recreation. Screens save their own state in a
 * SaveableStateHolder under string keys. The close handlers below check a busy flag first, then
 * clear messages, reset their flag and remove the matching key so the screen starts fresh when
 * reopened.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.valdetec.app.data.CatalogEditRequest
import com.valdetec.app.data.CatalogFilterSelection

@Composable
fun CoinsApp(
    model: CoinsController,
    navigationRequest: AppNavigationRequest?,
    onNavigationHandled: (AppNavigationRequest) -> Unit
) {
    fun consumeNavigationRequest() {
        // Returns the pending request to the caller so it can be marked handled; does nothing when
        // the request is null.
        navigationRequest?.let(onNavigationHandled)
    }

    // Shows a loading state until the flow emits; collection pauses while the lifecycle is below
    // STARTED.
    val state by model.state.collectAsStateWithLifecycle(initialValue = CoinsState(loading = true))

    val account by model.account.collectAsStateWithLifecycle(initialValue = AccountState())

    val community by model.communities.collectAsStateWithLifecycle(initialValue = CommunityState(loading = true))

    val screens: SaveableStateHolder = rememberSaveableStateHolder()

    // The list saver stores the keys as a plain list and restores them into a snapshot state list.
    var savedCommunityKeys by rememberSaveable(
        stateSaver = listSaver(
            save = { it },
            restore = { it.toMutableStateList() }
        )
    ) { mutableStateOf<List<String>>(emptyList()) }

    var catalogFilters by rememberSaveable(stateSaver = CatalogFilterSaver) { mutableStateOf(CatalogFilterSelection()) }

    var catalogTab by rememberSaveable(stateSaver = CatalogTabSaver) { mutableStateOf(CatalogTab.All) }

    var catalogSearch by rememberSaveable { mutableStateOf("") }

    var settingsOpen by rememberSaveable { mutableStateOf(false) }

    var seriesOpen by rememberSaveable { mutableStateOf(false) }

    // Whether closing the series editor should also close the currently open coin.
    var editingSeriesCoin by rememberSaveable { mutableStateOf(false) }

    var seriesCatalogId by rememberSaveable { mutableStateOf("") }

    var catalogSelectionOpen by rememberSaveable { mutableStateOf(false) }

    var planEditorOpen by rememberSaveable { mutableStateOf(false) }

    var aboutOpen by rememberSaveable { mutableStateOf(false) }

    var updateOpen by rememberSaveable { mutableStateOf(false) }

    var updateSettingsOpen by rememberSaveable { mutableStateOf(false) }

    var mainPage by rememberSaveable { mutableStateOf(MainPage.Catalog) }

    var accountPage by rememberSaveable { mutableStateOf(AccountPage.Login) }

    var recoveryIdentifier by rememberSaveable { mutableStateOf("") }

    var returnFromRecovery by rememberSaveable { mutableStateOf(AccountPage.Profile) }

    var planYear by rememberSaveable { mutableStateOf(null as Int?) }

    var allPlansOpen by rememberSaveable { mutableStateOf(false) }

    // Does nothing while an admin operation is running. The saved-state key is built from
    // seriesCatalogId, so that value must still hold the open editor's id here; for id "abc" it
    // removes "admin-series:abc".
    val closeSeriesEditor = {
        if (!state.adminBusy) {
            model.clearAdminError()
            seriesOpen = false
            // Closes the coin only when the editor was opened from one.
            if (editingSeriesCoin) model.closeCoin()
            editingSeriesCoin = false
            screens.removeState("admin-series:$seriesCatalogId")
        }
    }

    val catalogEdit: CatalogEditRequest? = state.catalogEdit

    // Does nothing if busy or no edit is pending; otherwise cancels the edit and drops the state
    // saved for that coin.
    val cancelCatalogEditIfIdle = {
        if (!state.adminBusy) {
            catalogEdit?.let {
                model.cancelCatalogEdit()
                screens.removeState("catalog-editor-${it.coin.id}")
            }
        }
    }

    val closePlanEditor = {
        if (!state.adminBusy) {
            model.clearAdminError()
            planEditorOpen = false
            screens.removeState("plan-editor")
        }
    }

    // Checks operationInProgress rather than adminBusy.
    val closeSettings = {
        if (!state.operationInProgress) {
            model.clearSettingsMessages()
            settingsOpen = false
        }
    }
}
