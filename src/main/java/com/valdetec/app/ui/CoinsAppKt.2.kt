package com.valdetec.app.ui

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.valdetec.app.data.CatalogEditRequest
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CatalogFilterSelection
import com.valdetec.app.data.CoinReleasePlan

// Leaves the current account page; a signed-out recovery page returns to where it was opened from.
private fun closeAccountPage(
    accountModel: AccountController,
    account: State<AccountState>,
    accountPage: MutableState<AccountPage?>,
    returnFromRecovery: MutableState<AccountPage?>,
    mainPage: MutableState<MainPage>,
) {
    if (!account.value.busy) {
        accountModel.clearError()
        val user = account.value.user
        if (user == null && accountPage.value == AccountPage.Recovery) {
            // While signed out, recovery goes back to the page it was opened from, except Profile,
            // which is dropped to null.
            accountPage.value = returnFromRecovery.value.takeIf { it != AccountPage.Profile }
        } else if (account.value.user == null && accountPage.value == AccountPage.Registration) {
            accountPage.value = null
        } else {
            accountPage.value = null
            // Leaving the account page while the Profile main page is showing falls back to
            // Catalog.
            if (mainPage.value == MainPage.Profile) {
                mainPage.value = MainPage.Catalog
            }
        }
    }
}

// Switches the main page unless an account, community or collection operation is still running.
internal fun openMainPage(
    communityController: CommunityController,
    accountModel: AccountController,
    model: CoinsController,
    account: State<AccountState>,
    community: State<CommunityState>,
    state: State<CoinsState>,
    accountPage: MutableState<AccountPage?>,
    catalogSelectionOpen: MutableState<Boolean>,
    mainPage: MutableState<MainPage>,
    page: MainPage,
) {
    // If any operation is running, nothing changes: community pages, account page and catalog
    // selection stay as they are.
    if (!account.value.busy && !community.value.busy && !state.value.saving && !state.value.operationInProgress) {
        communityController.closePages()
        accountModel.clearError()
        accountPage.value = null
        catalogSelectionOpen.value = false
        if (page == MainPage.Catalog) {
            // Entering Catalog always starts with no active catalog, as the last back branch does.
            model.openCatalog(null)
        }
        mainPage.value = page
    }
}

private fun signOut(
    communityController: CommunityController,
    accountModel: AccountController,
    model: CoinsController,
    accountPage: MutableState<AccountPage?>,
    screens: SaveableStateHolder,
    catalogFilters: MutableState<CatalogFilterSelection>,
    catalogSearch: MutableState<String?>,
) {
    accountPage.value = null
    communityController.closePages()
    // Local data is cleared through clearLocalData, and the catalog screen is reset only in the
    // completion callback.
    accountModel.signOut(model::clearLocalData) {
        resetCatalogScreen(screens, catalogFilters, catalogSearch)
    }
}

// Drops the catalog filters, search text and saved catalog screen state after signing out.
private fun resetCatalogScreen(
    screens: SaveableStateHolder,
    catalogFilters: MutableState<CatalogFilterSelection>,
    catalogSearch: MutableState<String?>,
) {
    catalogFilters.value = CatalogFilterSelection()
    catalogSearch.value = null
    // This key must match the one the catalog screen's saved state uses, or its old state survives
    // sign-out.
    screens.removeState("catalog")
}

// Back navigation: closes the topmost open dialog, editor or page, in order of precedence.
private fun handleBack(
    showCommunityDestination: Boolean,
    catalogEdit: CatalogEditRequest?,
    model: CoinsController,
    communityController: CommunityController,
    closeSeriesManager: () -> Unit,
    closePlanEditor: () -> Unit,
    closeCatalogEditor: () -> Unit,
    preview: PdfPreviewFile?,
    releasePlan: CoinReleasePlan?,
    closeAccountPage: () -> Unit,
    closeSettings: () -> Unit,
    entry: CatalogEntry?,
    updateOpen: MutableState<Boolean>,
    aboutOpen: MutableState<Boolean>,
    updateSettingsOpen: MutableState<Boolean>,
    community: State<CommunityState>,
    seriesOpen: MutableState<Boolean>,
    editingSeriesCoin: MutableState<Boolean>,
    planEditorOpen: MutableState<Boolean>,
    catalogSelectionOpen: MutableState<Boolean>,
    state: State<CoinsState>,
    allPlansOpen: MutableState<Boolean>,
    planYear: MutableState<Int?>,
    accountPage: MutableState<AccountPage?>,
    settingsOpen: MutableState<Boolean>,
    mainPage: MutableState<MainPage>,
    account: State<AccountState>,
) {
    // Branches are checked in order and only the first match acts, so reordering changes which
    // layer back closes first.
    when {
        // The update dialog and update settings step back to About instead of closing outright.
        updateOpen.value -> {
            updateOpen.value = false
            aboutOpen.value = true
        }
        updateSettingsOpen.value -> {
            updateSettingsOpen.value = false
            aboutOpen.value = true
        }
        aboutOpen.value -> aboutOpen.value = false
        // An open catalog editor blocks both community branches, so back closes the editor first.
        !showCommunityDestination && community.value.destination != null && catalogEdit == null -> model.goBack()
        community.value.destination != null && catalogEdit == null -> communityController.goBack()
        seriesOpen.value && (!editingSeriesCoin.value || catalogEdit == null) -> closeSeriesManager()
        planEditorOpen.value -> closePlanEditor()
        // The catalog editor closes before the series manager only when a series coin is being
        // edited. Otherwise the series manager closes first.
        catalogEdit != null -> closeCatalogEditor()
        catalogSelectionOpen.value -> {
            // While an operation runs, back is consumed here and the selection stays open.
            if (!state.value.operationInProgress) {
                catalogSelectionOpen.value = false
            }
        }
        preview != null -> model.closePdfPreview()
        allPlansOpen.value -> allPlansOpen.value = false
        releasePlan != null -> planYear.value = null
        accountPage.value != null -> closeAccountPage()
        settingsOpen.value -> closeSettings()
        entry != null -> model.goBack()
        mainPage.value != MainPage.Catalog -> {
            // While an account or community operation is busy, back does nothing on a non-catalog
            // main page.
            if (!account.value.busy && !community.value.busy) {
                if (mainPage.value == MainPage.Profile) {
                    // Profile closes through closeAccountPage, so its busy check and error
                    // clearing apply.
                    closeAccountPage()
                } else {
                    mainPage.value = MainPage.Catalog
                }
            }
        }
        // At Catalog with no active catalog, back does nothing here.
        state.value.activeCatalogId != null -> model.openCatalog(null)
    }
}

private fun openSuggestCatalog(
    serverCatalogs: List<*>,
    model: CoinsController,
    communityController: CommunityController,
    accountModel: AccountController,
    account: State<AccountState>,
    community: State<CommunityState>,
    state: State<CoinsState>,
    accountPage: MutableState<AccountPage?>,
    catalogSelectionOpen: MutableState<Boolean>,
    mainPage: MutableState<MainPage>,
) {
    openMainPage(
        communityController, accountModel, model, account, community, state,
        accountPage, catalogSelectionOpen, mainPage, MainPage.SuggestCatalog,
    )
    // This refresh runs even if openMainPage refused to switch pages.
    if (serverCatalogs.isEmpty()) {
        model.refreshCatalogDirectory()
    }
}

private fun openCatalogManagement(
    model: CoinsController,
    communityController: CommunityController,
    accountModel: AccountController,
    account: State<AccountState>,
    community: State<CommunityState>,
    state: State<CoinsState>,
    accountPage: MutableState<AccountPage?>,
    catalogSelectionOpen: MutableState<Boolean>,
    mainPage: MutableState<MainPage>,
) {
    openMainPage(
        communityController, accountModel, model, account, community, state,
        accountPage, catalogSelectionOpen, mainPage, MainPage.CatalogManagement,
    )
    model.clearAdminError()
    model.clearSettingsMessages()
}

// Blocking dialog shown while an operation runs; it cannot be dismissed.
@Composable
fun OperationProgressDialog() {
    // The empty dismiss handler and disabled back and outside clicks keep the dialog up until the
    // caller removes it.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    ) {
        CircularProgressIndicator()
    }
}
