package com.valdetec.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.valdetec.app.ui.AccountViewModel
import com.valdetec.app.ui.CoinsApplication
import com.valdetec.app.ui.LocalAppUpdates
import com.valdetec.app.ui.LocalPlatformUi

/**
 * The activity's content: the app shell over the activity's view models, with the updater
 * provided to the update screens.
 */
@Composable
internal fun MainActivityContent(activity: MainActivity, account: AccountViewModel) {
    // Back from the install-permission settings, a pending installation continues.
    LocalPlatformUi.current.OnResume(emptyList()) { activity.updates.resumeInstallation() }
    CompositionLocalProvider(LocalAppUpdates provides activity.updates) {
        CoinsApplication(
            model = activity.model.controller,
            communityController = activity.model.community,
            accountController = account.controller,
            settingsController = activity.host.settings,
            navigation = activity.host.navigation,
            catalogSuggestions = activity.model.catalogSuggestions,
        )
    }
}
