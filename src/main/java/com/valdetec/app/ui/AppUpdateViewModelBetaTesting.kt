package com.valdetec.app.ui

import com.valdetec.app.data.AppRelease
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Waits for [previousOperation], discards the APK of [discarded] off the main
 * thread, then checks for updates again.
 */
internal suspend fun AppUpdateViewModel.finishBetaTesting(
    previousOperation: Job?,
    discarded: AppRelease?,
) {
    // The discard and re-check run only after the previous operation ends; a null job or release
    // skips that step.
    previousOperation?.join()
    discarded?.let { withContext(Dispatchers.IO) { discardApk(it) } }
    check()
}
