package com.valdetec.app.ui

import kotlinx.coroutines.flow.StateFlow

/** Updater operations exposed to the UI. */
interface AppUpdates {
    /**
     * The commands return nothing; state is the only value this interface exposes.
     */
    val state: StateFlow<AppUpdateState>
    fun check()
    fun setBetaTesting(enabled: Boolean)
    fun setAutoDownloadRelease(enabled: Boolean)
    fun download()
    fun install()
    fun requestInstallPermission()
    fun cancelDownload()
    fun dismissInstallPermission()

    /** Repeats the step that failed: installing a ready release, otherwise downloading it. */
    fun retry() {
        if (state.value.phase == AppUpdatePhase.Ready) install() else download()
    }
}
