/*
 * Lays out an optional top notice, then the wrapped content filling the rest of the height, plus a
 * conflict dialog drawn over everything. What shows is decided from the incoming
 * SynchronizationState and three local flags. A connection notice about lost or restored server
 * contact takes priority over the status banner for login, conflict or failure. The banner's
 * button either starts a plain sync or opens the dialog, and the dialog's choices call synchronize
 * with false or true, or only close it. Whichever notice is visible pads for the status bar, and
 * that inset is then consumed so the content does not pad for it again.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.dp

import com.valdetec.app.data.SynchronizationState
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.account_session_expired
import com.valdetec.app.resources.connection_restored
import com.valdetec.app.resources.offline_mode
import com.valdetec.app.resources.server_connection_unavailable
import com.valdetec.app.resources.sync_conflict
import com.valdetec.app.resources.sync_conflict_hint
import com.valdetec.app.resources.sync_conflict_title
import com.valdetec.app.resources.sync_failed
import com.valdetec.app.resources.sync_keep_local
import com.valdetec.app.resources.sync_merge_changes
import com.valdetec.app.resources.sync_pending
import com.valdetec.app.resources.sync_use_server

import kotlinx.coroutines.delay

import org.jetbrains.compose.resources.stringResource

/**
 * Wraps content with a connection notice and a sync status banner, and shows the conflict dialog.
 * The synchronize argument is null for a plain sync, false to use the server's copy and true to
 * merge the device's changes over it.
 */
@Composable
fun SynchronizationFrame(
    state: SynchronizationState,
    synchronize: (Boolean?) -> Unit,
    content: @Composable () -> Unit
) {
    // Only the dialog flag uses rememberSaveable, so an open dialog survives recreation. The two
    // connection-notice flags use plain remember and start again from false.
    var resolve by rememberSaveable { mutableStateOf(false) }
    var shownOffline by remember { mutableStateOf(false) }
    var restored by remember { mutableStateOf(false) }
    // The offline notice appears only after a short delay; the restored notice is shown briefly.
    LaunchedEffect(state.offline) {
        // Changing state.offline restarts this effect and cancels any pending delay. If the link
        // returns within 2 seconds, the delay is cancelled before shownOffline is set, the else
        // branch finds it false, and neither notice ever appears.
        if (state.offline) {
            // Clears a restored notice that is still counting down when the connection drops
            // again.
            restored = false
            delay(2_000)
            shownOffline = true
        } else if (shownOffline) {
            // The restored notice is reached only after the offline notice was actually shown, and
            // it lasts 3 seconds unless offline flips back first.
            shownOffline = false
            restored = true
            delay(3_000)
            restored = false
        }
    }
    // True while either connection notice is on screen; both notices share one Surface below.
    val connectionBanner = shownOffline || restored
    // The status banner waits until no connection notice is showing. For example, after a
    // reconnect with a failed sync, "restored" shows for 3 seconds and then the failure banner
    // takes its place.
    val banner = !state.offline && !connectionBanner &&
        (state.conflictCount > 0 || state.failed || state.requiresLogin)

    Column(modifier = Modifier.fillMaxSize()) {
        if (connectionBanner) {
            // A background luminance under 0.5 is treated as a dark theme, which picks the dark
            // surface and text colors for both notice kinds.
            val dark = MaterialTheme.colorScheme.background.luminance() < 0.5f
            Surface(
                color = if (shownOffline) {
                    if (dark) Color(0xFF202124) else Color(0xFFF1F3F4)
                } else {
                    if (dark) Color(0xFF27476B) else Color(0xFFB4D3FA)
                },
                contentColor = if (dark) Color(0xFFE8EAED) else Color(0xFF18334D)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .windowInsetsPadding(WindowInsets.statusBars)
                        .padding(horizontal = 12.dp, vertical = 3.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Text(
                        stringResource(
                            if (shownOffline) Res.string.server_connection_unavailable
                            else Res.string.connection_restored
                        ),
                        style = MaterialTheme.typography.labelSmall
                    )
                    // Only the offline notice offers a retry, a plain sync with a null argument,
                    // and it is disabled while a sync is busy.
                    if (shownOffline) {
                        IconButton(
                            onClick = { synchronize(null) },
                            enabled = !state.busy,
                            modifier = Modifier.size(24.dp)
                        ) {
                            SyncInlineIcon(online = false)
                        }
                    }
                }
            }
        }
        if (banner) {
            Surface(
                color = MaterialTheme.colorScheme.secondaryContainer
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .windowInsetsPadding(WindowInsets.statusBars)
                        .padding(horizontal = 16.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // The message checks cases in a fixed order: an expired session wins over
                    // conflicts, and conflicts win over a plain failure.
                    Text(
                        text = stringResource(
                            if (state.offline) Res.string.offline_mode
                            else if (state.requiresLogin) Res.string.account_session_expired
                            else if (state.conflictCount > 0) Res.string.sync_conflict
                            else if (state.failed) Res.string.sync_failed
                            else Res.string.sync_pending
                        ),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodySmall
                    )
                    // While busy, a spinner replaces the action. When login is required, there is
                    // no action at all, since syncing cannot help.
                    if (state.busy) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            strokeWidth = 2.dp
                        )
                    } else if (!state.requiresLogin) {
                        // With conflicts present, the button only opens the dialog so the user
                        // must choose a resolution; otherwise it syncs directly.
                        AppTextButton(onClick = {
                            if (state.conflictCount > 0) resolve = true else synchronize(null)
                        }) {
                            SyncInlineIcon(online = !state.offline)
                        }
                    }
                }
            }
        }
        // The content gets all remaining height through weight. Status-bar insets are consumed
        // only when a notice above has already padded for them; otherwise the content handles its
        // own insets.
        Box(
            modifier = Modifier
                .weight(1f)
                .consumeWindowInsets(
                    if (banner || connectionBanner) WindowInsets.statusBars
                    else WindowInsets(0, 0, 0, 0)
                ),
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }
    }

    // The dialog needs both the flag and at least one conflict, so it hides on its own once
    // conflictCount drops to zero.
    if (resolve && state.conflictCount > 0) {
        AlertDialog(
            onDismissRequest = { resolve = false },
            title = { Text(stringResource(Res.string.sync_conflict_title)) },
            text = {
                Column(
                    modifier = Modifier
                        .heightIn(max = 420.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text(stringResource(Res.string.sync_conflict_hint))
                    // Each description is shown as given, one Text per conflict, under the general
                    // hint.
                    state.conflictDescriptions.forEach { conflict ->
                        Text(conflict, style = MaterialTheme.typography.bodySmall)
                    }
                }
            },
            confirmButton = {
                AppTextButton(onClick = {
                    resolve = false
                    synchronize(false)
                }) { Text(stringResource(Res.string.sync_use_server)) }
            },
            dismissButton = {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Keep local only closes the dialog without calling synchronize. The conflicts
                    // remain, so the banner and its button stay available.
                    AppTextButton(onClick = { resolve = false }) {
                        Text(stringResource(Res.string.sync_keep_local))
                    }
                    // The flag is cleared before the callback, so the dialog closes whatever the
                    // sync then does to the state.
                    AppTextButton(onClick = {
                        resolve = false
                        synchronize(true)
                    }) { Text(stringResource(Res.string.sync_merge_changes)) }
                }
            }
        )
    }
}
