/*
 * Downloads a release into a partial file, first preparing storage and last verifying and
 * promoting the file, with both storage steps moved onto the IO dispatcher.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.AppRelease
import com.valdetec.app.data.AppUpdateTransport
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AppUpdateViewModel.downloadUpdate(
    transport: AppUpdateTransport,
    release: AppRelease,
    partial: File
) {
    withContext(Dispatchers.IO) { prepareDownload(release) }
    // Each progress callback copies the byte count into UI state and the notification.
    transport.download(release, partial) { bytes ->
        mutableState.value = state.value.copy(downloadedBytes = bytes)
        notifications.progress(release, bytes)
    }
    // Reached only when the transport returns normally; an exception skips completion and
    // finalization.
    notifications.progress(release, release.sizeBytes, complete = true)
    withContext(Dispatchers.IO) { finalizeDownload(partial, release) }
}
