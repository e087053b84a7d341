/*
 * Rebuilds the update state from the release saved in preferences as JSON. The channel path picks
 * the transport that decodes it. An eligible release becomes Ready when its stored APK verifies,
 * and Available otherwise. Anything else clears the saved entry.
 */
package com.valdetec.app.ui

import android.util.Log
import com.valdetec.app.data.AppReleaseChannel
import com.valdetec.app.data.InvalidUpdateApk
import java.util.concurrent.CancellationException
import org.json.JSONObject

internal suspend fun AppUpdateViewModel.restoreCachedUpdate() {
    files.cleanupInstalled()
    // With nothing saved, the function returns and the state is left unchanged.
    val saved = preferences.getString("release", null) ?: return
    try {
        val json = JSONObject(saved)
        // An unmatched channel gives null, so no release is decoded and the entry is removed.
        val channel = AppReleaseChannel.entries.firstOrNull { it.path == json.optString("channel") }
        val release = transports[channel]?.decode(json)

        if (release != null && eligible(release)) {
            // A previously downloaded APK is only reused if it still verifies
            val ready = files.apk(release).isFile && try {
                files.verify(files.apk(release), release)
                true
            } catch (_: InvalidUpdateApk) {
                files.discard(files.apk(release))
                false
            }
            mutableState.value = state.value.copy(
                release = release,
                phase = if (ready) AppUpdatePhase.Ready else AppUpdatePhase.Available
            )
        } else {
            preferences.edit().remove("release").apply()
        }
    } catch (error: Exception) {
        // Cancellation is rethrown so the coroutine still stops instead of being logged as a
        // failure.
        if (error is CancellationException) throw error
        Log.w("AppUpdates", "Cannot restore cached update", error)
        // JSON that cannot be parsed or decoded is dropped so it is not read again.
        preferences.edit().remove("release").apply()
    }
}
