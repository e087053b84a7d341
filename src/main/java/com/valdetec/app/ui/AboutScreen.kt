package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.about_app
import com.valdetec.app.resources.about_build_date
import com.valdetec.app.resources.about_copyright
import com.valdetec.app.resources.update_settings
import org.jetbrains.compose.resources.stringResource

/** About the app: version and update status (opens the update screen), update settings, build. */
@Composable
fun AboutScreen(onBack: () -> Unit, onOpenUpdates: () -> Unit, onOpenUpdateSettings: () -> Unit) {
    val platform = LocalPlatformUi.current
    // Keyed on platform, so appInfo() runs again only when a different platform object is
    // supplied, not on every recomposition.
    val info = remember(platform) { platform.appInfo() }
    val state = appUpdateState()
    val scheme = MaterialTheme.colorScheme
    // The system back press and the swipe gesture on the scaffold both go to the same onBack as
    // the top bar.
    BackHandler(onBack = onBack)
    Scaffold(
        modifier = Modifier.swipeBack(onBack = onBack),
        topBar = { CoinTopBar(stringResource(Res.string.about_app), onBack) },
        containerColor = scheme.background,
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The whole card is the click target for opening the update screen.
            Surface(onClick = onOpenUpdates, shape = appControlShape, color = scheme.primaryContainer, contentColor = scheme.onPrimaryContainer) {
                // AboutInfoContent returns something callable, and the trailing parentheses invoke
                // it inside the card.
                AboutInfoContent(state, scheme, info)()
            }
            AppOutlinedButton(onClick = onOpenUpdateSettings, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(Res.string.update_settings))
            }
            // The build date from info fills the format argument of the string resource.
            Text(stringResource(Res.string.about_build_date, info.buildDate), color = scheme.onSurfaceVariant)
            Text(stringResource(Res.string.about_copyright), color = scheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}
