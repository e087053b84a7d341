/*
 * Keeps message notifications in step with the current account and its summary while this screen
 * is composed. A resume effect refreshes the permission and resumed flags, which act as keys that
 * re-run the update effect. Pausing pushes one last update with a badge refresh. A per-version
 * preference gates a one-time dialog linking to notification settings.
 */
package com.valdetec.app.ui

import android.content.Context
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.compose.LifecycleResumeEffect

import com.valdetec.app.MessageNotifications
import com.valdetec.app.R

@Composable
fun MessageNotificationEffect(state: AppNotificationState) {
    val accountId = state.userId
    val allowSettingsNavigation = state.allowPermissionRequest
    val context = LocalContext.current.applicationContext
    // Keyed on the application context, so the helper and the preferences survive recomposition.
    val notifications = remember(context) { MessageNotifications(context) }
    val preferences = remember(context) {
        context.getSharedPreferences("message_notifications", Context.MODE_PRIVATE)
    }
    var hasPermission by remember { mutableStateOf(notifications.hasPermission()) }
    var isResumed by remember { mutableStateOf(false) }
    var showSettingsDialog by rememberSaveable { mutableStateOf(false) }
    val packageInfo = remember(context) {
        context.packageManager.getPackageInfo(context.packageName, 0)
    }
    val versionCode = PackageInfoCompat.getLongVersionCode(packageInfo)

    // The pause callback is registered once under a Unit key, so it reads this lambda through
    // rememberUpdatedState to get the latest account and summary.
    val updateCurrentAccount = rememberUpdatedState<() -> Unit> {
        if (state.ready && accountId != null) {
            notifications.update(accountId, state.summary, refreshBadge = true)
        }
    }

    LifecycleResumeEffect(Unit) {
        hasPermission = notifications.hasPermission()
        isResumed = true
        // Runs on pause and when leaving composition. It is the only path that passes refreshBadge
        // = true.
        onPauseOrDispose {
            isResumed = false
            updateCurrentAccount.value()
        }
    }

    // Runs on first composition and again on each account change, including a change to or from
    // null.
    LaunchedEffect(accountId) {
        notifications.clear()
    }

    // hasPermission and isResumed are unused in the body but serve as keys, so regaining
    // permission or resuming re-runs the update.
    LaunchedEffect(accountId, state.ready, state.summary, hasPermission, isResumed) {
        if (state.ready && accountId != null) {
            notifications.update(accountId, state.summary)
        }
    }

    // Offer the notification settings at most once per app version.
    LaunchedEffect(isResumed, allowSettingsNavigation) {
        if (isResumed && allowSettingsNavigation) {
            // A missing entry reads as -1. The first resume on, say, version 42 stores 42, and
            // later resumes on 42 skip this block even if the dialog was dismissed.
            val isFirstOpenForVersion = preferences.getLong(SettingsCheckedVersionKey, -1L) != versionCode
            if (isFirstOpenForVersion) {
                preferences.edit().putLong(SettingsCheckedVersionKey, versionCode).apply()
                // Equal times mean the app was never updated, so a fresh install always gets the
                // dialog.
                val isFreshInstall = packageInfo.firstInstallTime == packageInfo.lastUpdateTime
                showSettingsDialog = isFreshInstall || !notifications.settingsEnabled()
            }
        }
    }

    // Rechecking the flag hides a restored dialog if navigation is no longer allowed.
    if (showSettingsDialog && allowSettingsNavigation) {
        AlertDialog(
            onDismissRequest = { showSettingsDialog = false },
            confirmButton = {
                AppTextButton(
                    onClick = {
                        showSettingsDialog = false
                        notifications.openSettings()
                    }
                ) {
                    Text(stringResource(R.string.open_notification_settings))
                }
            },
            dismissButton = {
                AppTextButton(onClick = { showSettingsDialog = false }) {
                    Text(stringResource(R.string.not_now))
                }
            },
            title = { Text(stringResource(R.string.enable_message_notification_settings_title)) },
            text = { Text(stringResource(R.string.enable_message_notification_settings_body)) }
        )
    }
}

private const val SettingsCheckedVersionKey = "settings_checked_version"
