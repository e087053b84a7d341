/*
 * Checks the stored APK for a release and lets any failure reach the caller.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.AppRelease

internal suspend fun AppUpdateViewModel.verifyInstallable(release: AppRelease) {
    files.verify(files.apk(release), release)
}
