/*
 * Checks a finished partial download and moves it to the release's APK path.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.AppRelease
import com.valdetec.app.data.UpdateStorageFailure
import java.io.File
import java.io.IOException

internal suspend fun AppUpdateViewModel.finalizeDownload(partial: File, release: AppRelease) {
    files.verify(partial, release)
    // Any earlier APK is cleared first so the rename has a free target.
    files.discard(files.apk(release))
    // A failed rename comes back as a storage failure.
    if (!partial.renameTo(files.apk(release))) throw UpdateStorageFailure(IOException("Cannot finalize update"))
}
