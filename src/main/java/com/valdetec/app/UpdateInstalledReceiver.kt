/*
 * After this app's package is replaced, deletes the installed update files, removes the stored
 * release entry and clears update notifications, all on a single background thread.
 */
package com.valdetec.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.valdetec.app.data.AppUpdateFiles
import java.io.IOException
import java.util.concurrent.Executors

class UpdateInstalledReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_MY_PACKAGE_REPLACED) return
        // goAsync keeps the broadcast alive after onReceive returns, and the finally block
        // releases it even when cleanup fails.
        val result = goAsync()
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            try {
                AppUpdateFiles(context).cleanupInstalled()
                context.getSharedPreferences("app_updates", Context.MODE_PRIVATE)
                    .edit().remove("release").apply()
                AppUpdateNotifications(context).clear()
            } catch (error: IOException) {
                Log.e("AppUpdates", "Cannot clean up installed update", error)
            } finally {
                result.finish()
                executor.shutdown()
            }
        }
    }
}
