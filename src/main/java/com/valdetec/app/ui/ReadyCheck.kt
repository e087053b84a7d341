/*
 * Reports whether a verified APK for the release is already on disk.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.AppRelease
import com.valdetec.app.data.InvalidUpdateApk

internal suspend fun AppUpdateViewModel.isDownloadReady(release: AppRelease): Boolean {
    files.cleanupInstalled()
    return files.apk(release).isFile && try {
        files.verify(files.apk(release), release)
        true
    } catch (_: InvalidUpdateApk) {
            // A file that fails verification is deleted, so the result is false.
            files.discard(files.apk(release))
            false
        }
}
