package com.valdetec.app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.time.TimeSource

internal suspend fun CoroutineScope.watchStall(lastProgress: () -> TimeSource.Monotonic.ValueTimeMark) {
    // Checked once per second, so a stall is raised between 30 and about 31 seconds after the last
    // progress.
    while (isActive) {
        delay(1_000)
        // No progress for 30 seconds counts as a stalled download.
        if (lastProgress().elapsedNow().inWholeMilliseconds >= 30_000L) throw CatalogStalledException()
    }
}
