package com.valdetec.app.ui

import com.valdetec.app.data.AppRelease

/** Discards the downloaded APK of [release]. */
internal fun AppUpdateViewModel.discardApk(release: AppRelease) {
    // Only this release's APK, as resolved through files, is discarded.
    files.discard(files.apk(release))
}
