package com.valdetec.app

import android.content.Context
import android.content.Intent

/**
 * The app icon's count on launchers that take the badge broadcast; other launchers count the
 * posted notifications themselves.
 */
internal object LauncherBadge {
    private var shown: Int? = null

    /** Sends [count] when it changed since the last call, or always with [force]. */
    @Synchronized
    fun update(context: Context, count: Int, force: Boolean) {
        if (!force && shown == count) return
        shown = count
        context.sendBroadcast(
            Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count", count)
                .putExtra("badge_count_package_name", context.packageName)
                .putExtra("badge_count_class_name", MainActivity::class.java.name)
        )
    }
}
