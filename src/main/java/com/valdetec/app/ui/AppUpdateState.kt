/*
 * An immutable update snapshot, starting at Idle with nothing downloaded and no failure, plus two
 * flags derived from it.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.AppRelease

data class AppUpdateState(
    val installedVersion: String = "",
    val release: AppRelease? = null,
    val phase: AppUpdatePhase = AppUpdatePhase.Idle,
    val checking: Boolean = false,
    val installPermissionRequired: Boolean = false,
    val downloadedBytes: Long = 0L,
    val failure: AppUpdateFailure? = null,
    val autoDownloadRelease: Boolean = false,
    val betaTesting: Boolean = false
) {
    /**
     * True whenever a release is held, regardless of phase or failure.
     */
    val available: Boolean
        get() = release != null

    /**
     * checking is separate from phase, so either one reporting a check makes this true, as does
     * the Downloading phase.
     */
    val busy: Boolean
        get() = checking || phase == AppUpdatePhase.Checking || phase == AppUpdatePhase.Downloading
}
