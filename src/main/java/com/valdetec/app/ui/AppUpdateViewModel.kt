/*
 * Keeps the app's self-update flow: it asks each release channel's update server for its newest
 * build, remembers the best eligible release in shared preferences, downloads its APK and passes a
 * verified copy to the system package installer. Every step runs in viewModelScope and publishes
 * one AppUpdateState through mutableState, which the UI and notification code read. Check,
 * download and install share the single operation job, and each returns early while that job is
 * active. monitorNetwork first waits for the restore job started in init, then drives checks,
 * notifications and automatic downloads whenever the network comes back.
 */
package com.valdetec.app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.valdetec.app.AppUpdateNotifications
import com.valdetec.app.BuildConfig
import com.valdetec.app.data.AppData
import com.valdetec.app.data.AppRelease
import com.valdetec.app.data.AppReleaseChannel
import com.valdetec.app.data.AppUpdateFiles
import com.valdetec.app.data.AppUpdateTransport
import com.valdetec.app.data.InvalidAppRelease
import com.valdetec.app.data.InvalidUpdateApk
import com.valdetec.app.data.UpdateStorageFailure
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import org.json.JSONException
import org.json.JSONObject

/**
 * Takes any Context but keeps only the application context, so it holds no reference to an
 * Activity.
 */
class AppUpdateViewModel(context: Context) : ViewModel(), AppUpdates {

    private val app = context.applicationContext
    internal val files = AppUpdateFiles(app)
    internal val notifications = AppUpdateNotifications(app)

    /**
     * Holds the keys release, auto_download_release, beta_testing, auto_download_paused_version
     * and pending_install_permission_version.
     */
    internal val preferences: SharedPreferences = app.getSharedPreferences("app_updates", Context.MODE_PRIVATE)

    /**
     * One transport per channel when the server URL is non-blank, otherwise an empty map; an empty
     * map makes latestEligible throw and download return at once.
     */
    internal val transports = BuildConfig.UPDATES_API_URL.takeIf { it.isNotBlank() }?.let { url ->
        AppReleaseChannel.entries.associateWith { channel ->
            AppUpdateTransport(url, channel)
        }
    }.orEmpty()

    /**
     * Both toggles start from their stored values, so settings survive process death before any
     * check runs.
     */
    internal val mutableState = MutableStateFlow(
        AppUpdateState(
            BuildConfig.VERSION_NAME,
            autoDownloadRelease = preferences.getBoolean("auto_download_release", false),
            betaTesting = preferences.getBoolean("beta_testing", false)
        )
    )
    override val state = mutableState.asStateFlow()

    /**
     * The one job that check, download, install and the init restore assign; cancelDownload and
     * setBetaTesting cancel it.
     */
    private var operation: Job? = null
    /**
     * Time of the last automatic check on the elapsedRealtime clock; 0 means no automatic check
     * has run in this instance.
     */
    private var lastAutomaticCheck = 0L

    /**
     * The restore job is stored as operation, so monitorNetwork waits for it and check skips while
     * it runs.
     */
    init {
        // Restore the release remembered by the last check.
        operation = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val encoded = preferences.getString("release", null) ?: return@withContext
                // The stored JSON does not record which transport wrote it, so each transport
                // tries to decode it and the first success wins; decode errors are swallowed.
                val release = transports.values.firstNotNullOfOrNull { transport ->
                    runCatching { transport.decode(JSONObject(encoded)) }.getOrNull()
                }?.takeIf { eligible(it) }
                // A release that fails eligible (already installed, or a Debug build with beta
                // off) is forgotten rather than shown.
                if (release == null) {
                    preferences.edit().remove("release").apply()
                    return@withContext
                }
                // A complete download on disk restores straight to Ready with the full byte count.
                val ready = isDownloadReady(release)
                mutableState.value = state.value.copy(
                    release = release,
                    phase = if (ready) AppUpdatePhase.Ready else AppUpdatePhase.Available,
                    downloadedBytes = if (ready) release.sizeBytes else 0
                )
            }
        }
    }

    /**
     * Suspends for as long as the caller collects; it reacts only to changes in network
     * availability because of distinctUntilChanged.
     */
    suspend fun monitorNetwork() {
        operation?.join()
        AppData.get(app).network.state
            .map { it.available }
            .distinctUntilChanged()
            .collect { visible ->
                // Automatic checks run at most once a minute.
                if (visible && (lastAutomaticCheck == 0L || SystemClock.elapsedRealtime() - lastAutomaticCheck >= 60_000)) {
                    // Example: the network returns 30 s after the last automatic check, 30_000 <
                    // 60_000, so no check runs, but the notification and auto-download steps below
                    // still run.
                    lastAutomaticCheck = SystemClock.elapsedRealtime()
                    check()
                }
                // These act on the current, possibly restored, state; a check launched above
                // triggers its own automaticDownload when it completes.
                if (visible) notifyAvailable()
                if (visible) automaticDownload()
            }
    }

    override fun check() {
        if (operation?.isActive == true) return
        // Busy states and a pending permission prompt block checks, so a running download or
        // install is not disturbed.
        if (state.value.busy || state.value.installPermissionRequired) return

        operation = viewModelScope.launch {
            val previous = state.value
            // Only an idle, error-free state shows Checking; otherwise the old phase stays visible
            // and the checking flag marks the refresh.
            mutableState.value = previous.copy(
                phase = if (previous.phase == AppUpdatePhase.Idle && previous.failure == null) AppUpdatePhase.Checking else previous.phase,
                checking = true
            )
            try {
                // A timeout raises TimeoutCancellationException, which the catch below treats as
                // an ordinary failure rather than a cancellation.
                val release = withTimeout(45_000) {
                    latestEligible()
                }
                // The file check runs only when a release exists, because of the short-circuit.
                val ready = release != null && withContext(Dispatchers.IO) {
                    isDownloadReady(release)
                }
                // The release is encoded by its own channel's transport so that init can decode it
                // after a restart.
                preferences.edit()
                    .apply {
                        if (release == null) remove("release")
                        else putString("release", transports.getValue(release.channel).encode(release))
                    }
                    .apply()
                mutableState.value = state.value.copy(
                    release = release,
                    phase = when {
                        release == null -> AppUpdatePhase.Current
                        ready -> AppUpdatePhase.Ready
                        else -> AppUpdatePhase.Available
                    },
                    checking = false,
                    downloadedBytes = if (ready && release != null) release.sizeBytes else 0,
                    failure = null
                )
                // Ready is posted only when it is new or the APK hash changed, so repeated checks
                // do not re-alert; Available is re-posted on every check that is not ready.
                if (release == null) notifications.clear()
                else if (ready && (previous.phase != AppUpdatePhase.Ready || previous.release?.sha256 != release.sha256)) {
                    notifications.ready(release)
                } else if (!ready) notifications.available(release)
            } catch (error: Exception) {
                // Real cancellations, for example from setBetaTesting, must propagate for the
                // coroutine to end.
                if (error is CancellationException && error !is TimeoutCancellationException) throw error
                Log.w("AppUpdates", "Update check failed", error)
                // The previous phase returns, so a first check that fails from Idle goes back to
                // Idle with the failure set.
                mutableState.value = state.value.copy(phase = previous.phase, checking = false, failure = error.failure())
            }
        }
        // The handler receives null for caught failures too; automaticDownload then stops because
        // failure is set.
        operation?.invokeOnCompletion { error ->
            if (error == null) viewModelScope.launch { automaticDownload() }
        }
    }

    override fun download() {
        val release = state.value.release ?: return
        val transport = transports[release.channel] ?: return
        if (operation?.isActive == true) return
        // A manual download clears the pause left by cancelDownload.
        preferences.edit().remove("auto_download_paused_version").apply()
        mutableState.value = state.value.copy(phase = AppUpdatePhase.Downloading, downloadedBytes = 0, failure = null)
        notifications.progress(release, 0, false, true)

        operation = viewModelScope.launch {
            val partial = files.partial(release)
            try {
                // The whole transfer is capped at five minutes; the timeout is reported as a
                // failure.
                withTimeout(300_000) {
                    downloadUpdate(transport, release, partial)
                }
                mutableState.value = state.value.copy(phase = AppUpdatePhase.Ready, downloadedBytes = release.sizeBytes)
                notifications.ready(release)
            } catch (error: Exception) {
                // A user cancellation returns to Available, or to Idle if the release was cleared
                // meanwhile, and clears the progress notification before rethrowing.
                if (error is CancellationException && error !is TimeoutCancellationException) {
                    mutableState.value = state.value.copy(
                        phase = if (state.value.release == null) AppUpdatePhase.Idle else AppUpdatePhase.Available,
                        downloadedBytes = 0
                    )
                    notifications.clearDownload()
                    throw error
                }
                Log.w("AppUpdates", "Update download failed", error)
                mutableState.value = state.value.copy(phase = AppUpdatePhase.Available, failure = error.failure())
                notifications.failed(release)
            } finally {
                // NonCancellable lets the partial file be deleted even when the job was cancelled.
                withContext(NonCancellable + Dispatchers.IO) {
                    partial.delete()
                }
            }
        }
    }

    override fun cancelDownload() {
        if (state.value.phase != AppUpdatePhase.Downloading) return
        // Records the cancelled version so automaticDownload does not restart it; 0 is stored when
        // there is no release.
        preferences.edit().putLong("auto_download_paused_version", state.value.release?.versionCode ?: 0).apply()
        operation?.cancel()
    }

    override fun setAutoDownloadRelease(enabled: Boolean) {
        // Clearing the pause marker lets the new setting take effect even for a version the user
        // cancelled.
        preferences.edit().putBoolean("auto_download_release", enabled).remove("auto_download_paused_version").apply()
        mutableState.value = state.value.copy(autoDownloadRelease = enabled)
        if (enabled) automaticDownload()
    }

    override fun setBetaTesting(enabled: Boolean) {
        if (state.value.betaTesting == enabled) return
        // The old job is kept so its cleanup can finish before files are deleted and a new check
        // starts.
        val previousOperation = operation
        previousOperation?.cancel()
        val previous = state.value
        // A Debug release is dropped only when beta is being turned off; Release ones are kept
        // either way.
        val remembered = previous.release
            ?.takeUnless { it.channel == AppReleaseChannel.Debug && !enabled }
        preferences.edit()
            .putBoolean("beta_testing", enabled)
            .apply {
                if (remembered == null) remove("release")
            }
            .apply()
        mutableState.value = previous.copy(
            release = remembered,
            phase = when {
                remembered == null -> AppUpdatePhase.Idle
                // Any other kept phase, such as Downloading or Checking, becomes Available because
                // its job was just cancelled.
                previous.phase == AppUpdatePhase.Ready -> AppUpdatePhase.Ready
                else -> AppUpdatePhase.Available
            },
            checking = false,
            installPermissionRequired = false,
            failure = null,
            betaTesting = enabled
        )
        if (remembered == null) notifications.clear()
        // The APK and partial file of a dropped Debug release are deleted after the old job ends,
        // so its own cleanup cannot race this deletion.
        val removed = previous.release?.takeIf {
            !enabled && it.channel == AppReleaseChannel.Debug
        }
        viewModelScope.launch {
            previousOperation?.join()
            if (removed != null) {
                withContext(Dispatchers.IO) {
                    files.apk(removed).delete()
                    files.partial(removed).delete()
                }
            }
            check()
        }
    }

    override fun install() {
        val release = state.value.release ?: return
        if (operation?.isActive == true) return
        operation = viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // Throws InvalidUpdateApk when the file on disk fails verification; that is
                    // handled below by deleting it.
                    verifyInstallable(release)
                }
                // Without the install-sources permission the UI is asked to prompt;
                // requestInstallPermission continues from there.
                if (!app.packageManager.canRequestPackageInstalls()) {
                    mutableState.value = state.value.copy(installPermissionRequired = true, failure = null)
                    return@launch
                }
                // The authority must match a FileProvider declared for this package, or
                // getUriForFile throws.
                val uri = FileProvider.getUriForFile(
                    app,
                    "${app.packageName}.updates",
                    files.apk(release)
                )
                // NEW_TASK is needed because the activity starts from the application context; the
                // read grant lets the installer open the content URI.
                app.startActivity(
                    Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                )
                mutableState.value = state.value.copy(failure = null)
            } catch (_: InvalidUpdateApk) {
                withContext(Dispatchers.IO) {
                    files.apk(release).delete()
                }
                // Going back to Available lets the user download the release again.
                mutableState.value = state.value.copy(phase = AppUpdatePhase.Available, failure = AppUpdateFailure.InvalidApk)
            } catch (_: ActivityNotFoundException) {
                mutableState.value = state.value.copy(failure = AppUpdateFailure.InstallerUnavailable)
            } catch (error: SecurityException) {
                Log.w("AppUpdates", "Installation is not permitted", error)
                mutableState.value = state.value.copy(failure = AppUpdateFailure.InstallPermission)
            } catch (_: IOException) {
                mutableState.value = state.value.copy(phase = AppUpdatePhase.Available, failure = AppUpdateFailure.Storage)
            }
        }
    }

    override fun dismissInstallPermission() {
        mutableState.value = state.value.copy(installPermissionRequired = false)
    }

    override fun requestInstallPermission() {
        val current = state.value
        val release = current.release ?: return
        // Only a downloaded release with no work running may lead to the permission screen.
        if (current.phase != AppUpdatePhase.Ready || current.busy || operation?.isActive == true) return
        dismissInstallPermission()
        if (app.packageManager.canRequestPackageInstalls()) {
            install()
            return
        }
        try {
            // Written before leaving the app so resumeInstallation knows which version was waiting
            // for permission.
            preferences.edit().putLong("pending_install_permission_version", release.versionCode).apply()
            app.startActivity(
                Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${app.packageName}"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (error: ActivityNotFoundException) {
            // Both failure paths remove the marker so a later resume does not try to install.
            preferences.edit().remove("pending_install_permission_version").apply()
            mutableState.value = state.value.copy(failure = AppUpdateFailure.InstallerUnavailable)
            Log.w("AppUpdates", "Installation settings unavailable", error)
        } catch (error: SecurityException) {
            preferences.edit().remove("pending_install_permission_version").apply()
            mutableState.value = state.value.copy(failure = AppUpdateFailure.InstallPermission)
            Log.w("AppUpdates", "Cannot open installation settings", error)
        }
    }

    fun resumeInstallation() {
        // Meant for when the user returns from settings; the marker is removed first, so each
        // request resumes at most once.
        val expected = preferences.getLong("pending_install_permission_version", 0)
        if (expected <= 0) return
        preferences.edit().remove("pending_install_permission_version").apply()
        viewModelScope.launch {
            operation?.join()
            val current = state.value
            // The install goes ahead only if the same version is still Ready after any running job
            // finishes.
            if (current.phase != AppUpdatePhase.Ready || current.release?.versionCode != expected) return@launch
            if (app.packageManager.canRequestPackageInstalls()) install()
            else mutableState.value = current.copy(failure = AppUpdateFailure.InstallPermission)
        }
    }

    /**
     * Eligible means newer than the installed build, accepted by files, and from Release unless
     * beta testing is on.
     */
    internal fun eligible(release: AppRelease): Boolean =
        release.versionCode > files.installedCode && files.accepts(release) &&
            (release.channel == AppReleaseChannel.Release || state.value.betaTesting)

    // A failing channel only fails the whole check when no other channel offered a release.
    internal suspend fun latestEligible(): AppRelease? {
        // This IOException maps to the Connection failure in failure().
        if (transports.isEmpty()) throw IOException("Update server is not configured")
        val channels = if (state.value.betaTesting) {
            listOf(AppReleaseChannel.Release, AppReleaseChannel.Debug)
        } else {
            listOf(AppReleaseChannel.Release)
        }
        val found = ArrayList<AppRelease>()
        var failed: Exception? = null
        for (channel in channels) {
            try {
                transports.getValue(channel).latest()
                    ?.takeIf { eligible(it) }
                    ?.let { found.add(it) }
            } catch (error: Exception) {
                if (error is CancellationException) throw error
                failed = error
                Log.w("AppUpdates", "Cannot check ${channel.path} updates", error)
            }
        }
        // Example: Release 120 and Debug 121 gives Debug 121; two builds at 120 tie and the
        // channel declared first in AppReleaseChannel wins.
        val latest = found
            .sortedWith(compareByDescending<AppRelease> { it.versionCode }.thenBy { it.channel })
            .firstOrNull()
        // Example: Release throws but Debug offers 121, so 121 is returned and the error is only
        // logged; if neither offers one, the last error is thrown.
        if (latest == null && failed != null) throw failed
        return latest
    }

    internal fun automaticDownload() {
        val current = state.value
        val release = current.release ?: return
        // Only Release builds download automatically, and only from a clean Available state for a
        // version the user has not paused.
        if (current.autoDownloadRelease && release.channel == AppReleaseChannel.Release &&
            current.phase == AppUpdatePhase.Available && current.failure == null &&
            preferences.getLong("auto_download_paused_version", 0) != release.versionCode
        ) {
            // Reads the network state again because setAutoDownloadRelease can call this while
            // offline.
            if (AppData.get(app).network.state.value.available) download()
        }
    }

    fun notifyAvailable() {
        val current = state.value
        // Eligibility is checked again because the stored release may now be installed or excluded
        // by the beta setting.
        val release = current.release?.takeIf { eligible(it) } ?: return
        if (current.phase == AppUpdatePhase.Downloading) {
            notifications.progress(release, current.downloadedBytes, false, true)
        } else if (current.phase != AppUpdatePhase.Ready) {
            notifications.available(release)
        }
    }

    fun dismissNotification() {
        notifications.dismiss()
    }

    /**
     * Maps exceptions to the failures shown in the UI; anything unrecognised counts as a
     * connection problem.
     */
    private fun Exception.failure(): AppUpdateFailure = when (this) {
        is InvalidAppRelease, is JSONException -> AppUpdateFailure.InvalidRelease
        is InvalidUpdateApk -> AppUpdateFailure.InvalidApk
        is UpdateStorageFailure -> AppUpdateFailure.Storage
        else -> AppUpdateFailure.Connection
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // Creation extras must carry the Application, otherwise checkNotNull throws when
                // the model is built.
                val application = checkNotNull(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                AppUpdateViewModel(application)
            }
        }
    }
}
