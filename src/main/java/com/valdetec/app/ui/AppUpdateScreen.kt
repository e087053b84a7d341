/*
 * Renders the in-app update flow as a Compose screen, driven by an update controller from
 * LocalAppUpdates and a state snapshot from appUpdateState(). AppUpdateScreen starts a first check
 * when the state is idle. It then picks one of three bodies: a full-screen spinner for that first
 * check, CurrentVersionContent when the phase is Current with no failure, or a scrolling detail
 * column with artwork, progress, error text and release notes. The bottom-bar button moves the
 * flow forward by calling check, download or install on the controller, depending on the phase and
 * whether a release is known. An install-permission dialog is layered over the screen whenever the
 * state asks for it, and UpdateAvailableIcon draws a small alert badge for use elsewhere.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.AppReleaseChannel
import com.valdetec.app.resources.*
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppUpdateScreen(onBack: () -> Unit) {
    // When no controller is provided, the composable returns before emitting anything, so the
    // screen is blank and has no back handling either.
    val updates = LocalAppUpdates.current ?: return
    val state = appUpdateState()
    val release = state.release
    // A Current phase that carries a failure is not treated as current, so it falls through to the
    // detail column where the error text is shown.
    val isCurrent = state.phase == AppUpdatePhase.Current && state.failure == null
    // This is true only before any release is known and without a failure. If a release exists and
    // a re-check puts the phase back to Checking, this is false, and the detail column shows the
    // checking headline and its own spinner instead of the full-screen one.
    val isInitialChecking = release == null && state.failure == null &&
        (state.phase == AppUpdatePhase.Idle || state.phase == AppUpdatePhase.Checking)
    // Keyed on the controller, so it runs once per controller while the screen is in composition.
    // It reads updates.state.value rather than the captured snapshot so it sees the latest state
    // at launch. A check starts only when idle, with no failure and nothing in flight, so
    // reopening the screen after a result or error does not re-check on its own.
    LaunchedEffect(updates) {
        val current = updates.state.value
        if (current.phase == AppUpdatePhase.Idle && current.failure == null && !current.checking) {
            updates.check()
        }
    }
    // Both outside-dismiss and Cancel route to dismissInstallPermission; only Continue asks for
    // the permission.
    if (state.installPermissionRequired) {
        AlertDialog(
            onDismissRequest = updates::dismissInstallPermission,
            confirmButton = { AppTextButton(onClick = updates::requestInstallPermission) { Text(stringResource(Res.string.continue_action)) } },
            dismissButton = { AppTextButton(onClick = updates::dismissInstallPermission) { Text(stringResource(Res.string.cancel)) } },
            title = { Text(stringResource(Res.string.update_install_permission_title)) },
            text = { Text(stringResource(Res.string.update_install_permission_body)) },
        )
    }
    // System back and the swipe gesture on the Scaffold both end in the same onBack.
    BackHandler(onBack = onBack)
    Scaffold(
        modifier = Modifier.fillMaxSize().swipeBack(onBack = onBack),
        topBar = {
            TopAppBar(
                title = { Text(if (isInitialChecking || isCurrent) "" else stringResource(Res.string.update_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
        bottomBar = {
            if (!isInitialChecking && !isCurrent) {
                Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                    // Branch order matters. Ready wins even though a release is also known, so the
                    // user sees Install rather than Download. Download and Check are disabled
                    // while busy, but Install is not.
                    when {
                        state.phase == AppUpdatePhase.Ready -> AppTextButton(onClick = { updates.install() }) {
                            Text(stringResource(Res.string.update_install))
                        }
                        release != null -> AppTextButton(onClick = { updates.download() }, enabled = !state.busy) {
                            Text(stringResource(Res.string.update_download))
                        }
                        else -> AppTextButton(onClick = { updates.check() }, enabled = !state.busy) {
                            Text(stringResource(Res.string.update_check))
                        }
                    }
                }
            }
        },
    ) { padding ->
        if (isInitialChecking) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else if (isCurrent) {
            CurrentVersionContent(
                version = state.installedVersion,
                modifier = Modifier.fillMaxSize().padding(padding),
            )
        } else {
            Column(
                modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(20.dp),
            ) {
                Spacer(Modifier.height(20.dp))
                // The artwork follows a priority. Any failure except InstallPermission shows the
                // error image, so a permission failure keeps the Ready or available artwork. Next
                // come Ready, then a known release, and finally a smaller 100dp placeholder.
                when {
                    state.failure != null && state.failure != AppUpdateFailure.InstallPermission -> Image(
                        painter = painterResource(Res.drawable.update_error_phone),
                        contentDescription = null,
                        modifier = Modifier.size(148.dp),
                        contentScale = ContentScale.Fit,
                    )
                    state.phase == AppUpdatePhase.Ready -> Image(
                        painter = painterResource(Res.drawable.update_ready_phone),
                        contentDescription = null,
                        modifier = Modifier.size(148.dp),
                        contentScale = ContentScale.Fit,
                    )
                    release != null -> Image(
                        painter = painterResource(Res.drawable.update_available_phone),
                        contentDescription = null,
                        modifier = Modifier.size(148.dp),
                        contentScale = ContentScale.Fit,
                    )
                    else -> Image(
                        painter = painterResource(Res.drawable.coin_placeholder),
                        contentDescription = null,
                        modifier = Modifier.size(100.dp),
                        contentScale = ContentScale.Fit,
                    )
                }
                // Phases not listed, such as Idle, fall to the last branch. That branch shows the
                // check label when no release is known, and the available title otherwise.
                Text(
                    text = when (state.phase) {
                        AppUpdatePhase.Checking -> stringResource(Res.string.update_checking)
                        AppUpdatePhase.Current -> stringResource(Res.string.update_current_title)
                        AppUpdatePhase.Ready -> stringResource(Res.string.update_ready_title)
                        AppUpdatePhase.Downloading -> stringResource(Res.string.update_downloading)
                        else -> if (release == null) stringResource(Res.string.update_check) else stringResource(Res.string.update_available_title)
                    },
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                )
                Text(
                    text = stringResource(Res.string.app_version, state.installedVersion),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The new version line appears only once a release has been found.
                release?.let {
                    Text(
                        text = stringResource(Res.string.update_new_version, it.versionName),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                // Releases on the Debug channel get an extra beta label under the version.
                if (release?.channel == AppReleaseChannel.Debug) {
                    Text(
                        text = stringResource(Res.string.update_beta_version),
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
                when (state.phase) {
                    AppUpdatePhase.Checking -> CircularProgressIndicator()
                    AppUpdatePhase.Current -> Text(stringResource(Res.string.update_current_description), textAlign = TextAlign.Center)
                    AppUpdatePhase.Ready -> Text(stringResource(Res.string.update_ready_description), textAlign = TextAlign.Center)
                    AppUpdatePhase.Downloading -> {
                        // The fraction is downloaded bytes over release size. With no release, it
                        // divides by 1, so any downloaded bytes push it past 1 and the clamp below
                        // pins it at full. For example, 5,000,000 of 20,000,000 bytes gives 0.25.
                        val progress = { state.downloadedBytes.toFloat() / (release?.sizeBytes ?: 1L).toFloat() }
                        LinearProgressIndicator(
                            progress = { progress().coerceIn(0f, 1f) },
                            modifier = Modifier.fillMaxWidth(),
                            drawStopIndicator = {},
                        )
                        // Both sizes go through the platform formatter; a missing release shows
                        // its size as zero bytes.
                        Text(
                            stringResource(
                                Res.string.update_download_progress,
                                LocalPlatformUi.current.formatFileSize(state.downloadedBytes),
                                LocalPlatformUi.current.formatFileSize(release?.sizeBytes ?: 0L),
                            ),
                        )
                    }
                    else -> Unit
                }
                // Every failure kind maps to a message. InstallPermission shows text here even
                // though it keeps the normal artwork above.
                state.failure?.let { failure ->
                    Text(
                        text = when (failure) {
                            AppUpdateFailure.Connection -> stringResource(Res.string.update_connection_error)
                            AppUpdateFailure.InvalidRelease -> stringResource(Res.string.update_release_error)
                            AppUpdateFailure.InvalidApk -> stringResource(Res.string.update_apk_error)
                            AppUpdateFailure.Storage -> stringResource(Res.string.update_storage_error)
                            AppUpdateFailure.InstallPermission -> stringResource(Res.string.update_install_permission)
                            AppUpdateFailure.InstallerUnavailable -> stringResource(Res.string.update_installer_error)
                        },
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center,
                    )
                    // Retry is offered only when there is a release to retry against and no
                    // operation is running; otherwise the bottom-bar button is the only way
                    // forward.
                    if (release != null && !state.busy) {
                        AppTextButton(onClick = updates::retry) { Text(stringResource(Res.string.update_retry)) }
                    }
                }
                // With a null release, isNullOrBlank is true, so the notes section is hidden both
                // when no release is known and when its notes are empty or whitespace.
                if (!release?.releaseNotes.isNullOrBlank()) {
                    HorizontalDivider()
                    Text(
                        text = stringResource(Res.string.update_release_notes),
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Text(
                        text = release?.releaseNotes.orEmpty(),
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
        }
    }
}

@Composable
private fun CurrentVersionContent(
    version: String,
    modifier: Modifier = Modifier,
) {
    // BoxWithConstraints supplies the viewport height. The column's minimum height then equals it,
    // so Arrangement.Center can centre the content vertically while the column still scrolls when
    // the content is taller than the screen.
    BoxWithConstraints(modifier = modifier) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .heightIn(min = maxHeight)
                .padding(horizontal = 32.dp, vertical = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Image(
                painter = painterResource(Res.drawable.update_current_coin),
                contentDescription = null,
                modifier = Modifier.size(176.dp),
                contentScale = ContentScale.Fit,
            )
            Spacer(Modifier.height(28.dp))
            Text(
                text = stringResource(Res.string.update_current_title),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                modifier = Modifier.widthIn(max = 300.dp),
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = stringResource(Res.string.update_current_description),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                modifier = Modifier.widthIn(max = 280.dp),
            )
            Spacer(Modifier.height(20.dp))
            Text(
                text = stringResource(Res.string.app_version, version),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
            // The trailing spacer adds room below the version line, so centring places the group
            // slightly above the middle.
            Spacer(Modifier.height(48.dp))
        }
    }
}

/**
 * Canvas carries no semantics of its own, so the update-available title is attached as the content
 * description, letting screen readers announce the badge.
 */
@Composable
fun UpdateAvailableIcon(modifier: Modifier = Modifier.size(24.dp)) {
    val color = MaterialTheme.colorScheme.error
    val description = stringResource(Res.string.update_available_title)
    Canvas(
        modifier = modifier.semantics { contentDescription = description },
    ) {
        // The stroke width is converted to pixels once and reused for the ring, the bar and the
        // dot, so all three scale together with density.
        val stroke = 2.dp.toPx()
        // Subtracting a full stroke from the half-size keeps the ring inside the bounds, because
        // the stroke is centred on the path. At 24dp and density 1, the radius is 10px and the
        // outer edge sits at 11px, leaving a 1px margin.
        drawCircle(
            color = color,
            radius = size.minDimension / 2 - stroke,
            style = Stroke(width = stroke),
        )
        // The vertical bar runs from 28% to 54% of the height. Round caps extend it by half a
        // stroke past each end.
        drawLine(
            color = color,
            start = Offset(size.width / 2, size.height * 0.28f),
            end = Offset(size.width / 2, size.height * 0.54f),
            strokeWidth = stroke,
            cap = StrokeCap.Round,
        )
        // The dot's diameter equals the stroke width, and it sits at 72% of the height, below the
        // bar, to complete the exclamation mark.
        drawCircle(
            color = color,
            radius = stroke / 2,
            center = Offset(size.width / 2, size.height * 0.72f),
        )
    }
}
