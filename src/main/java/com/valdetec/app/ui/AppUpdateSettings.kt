/*
 * Builds the update settings screen. It reads the current values from appUpdateState and writes
 * each change back through the LocalAppUpdates provider. Each setting is one UpdateSettingRow, and
 * the screen leaves through onBack on either the system back action or a swipe.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.update_auto_download
import com.valdetec.app.resources.update_auto_download_description
import com.valdetec.app.resources.update_beta_description
import com.valdetec.app.resources.update_beta_testing
import com.valdetec.app.resources.update_settings
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/** Update settings: automatic download of releases and the beta channel. */
@Composable
fun AppUpdateSettings(onBack: () -> Unit) {
    // Like the update screen, nothing is shown without a LocalAppUpdates provider.
    val updates = LocalAppUpdates.current ?: return
    // The switches show these values, not state of their own, so a toggle appears only once
    // appUpdateState reports the new value.
    val state = appUpdateState()
    // The system back action and the swipe on the Scaffold both call onBack.
    BackHandler(onBack = onBack)
    // Scaffold padding is applied before verticalScroll, which keeps the content clear of the top
    // bar, while the inner padding scrolls with the rows.
    Scaffold(
        modifier = Modifier.swipeBack(onBack = onBack),
        topBar = { CoinTopBar(stringResource(Res.string.update_settings), onBack) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 12.dp)) {
            UpdateSettingRow(Res.string.update_auto_download, Res.string.update_auto_download_description, state.autoDownloadRelease, updates::setAutoDownloadRelease)
            HorizontalDivider()
            UpdateSettingRow(Res.string.update_beta_testing, Res.string.update_beta_description, state.betaTesting, updates::setBetaTesting)
        }
    }
}

@Composable
private fun UpdateSettingRow(title: StringResource, description: StringResource, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all the width left after the switch and the 12 dp gap,
        // so long descriptions wrap instead of pushing the switch off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(stringResource(title), style = MaterialTheme.typography.titleMedium)
            Text(stringResource(description), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        // onCheckedChange only reports the requested value; checked always comes from the caller.
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
