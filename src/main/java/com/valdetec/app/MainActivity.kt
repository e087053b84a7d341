/*
 * Hosts the app's Compose screen and turns notification taps into in-app navigation. On creation
 * it starts two monitors that run only while the activity is started, then sets the content inside
 * a platform UI provider. Notification intents go through handleNotificationIntent, both the one
 * that launched the activity and later ones from onNewIntent. That method maps the intent's action
 * to a destination, submits it to the host's navigation and dismisses the matching notification.
 */
package com.valdetec.app

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.valdetec.app.ui.AccountViewModel
import com.valdetec.app.ui.AndroidPlatformUi
import com.valdetec.app.ui.AppDestination
import com.valdetec.app.ui.AppHostViewModel
import com.valdetec.app.ui.AppUpdateViewModel
import com.valdetec.app.ui.CoinsViewModel
import com.valdetec.app.ui.ProvidePlatformUi
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    /**
     * These view models are scoped to the activity, so they survive configuration changes, and
     * passing the activity to the content gives it these same instances.
     */
    internal val host: AppHostViewModel by viewModels { AppHostViewModel.Factory }
    internal val model: CoinsViewModel by viewModels { CoinsViewModel.Factory }
    internal val updates: AppUpdateViewModel by viewModels { AppUpdateViewModel.Factory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep the app's own colours instead of the system's forced dark mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.decorView.isForceDarkAllowed = false
        }
        // Handles the intent that started the activity on a fresh start only, not on recreation;
        // later ones arrive through onNewIntent while the activity stays alive.
        if (savedInstanceState == null) handleNotificationIntent(intent)

        lifecycleScope.launch {
            // repeatOnLifecycle cancels the block when the activity drops below STARTED and runs
            // it again on return, so synchronization is watched only while the activity is
            // visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                model.monitorSynchronization(host.settings.state)
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { updates.monitorNetwork() }
        }

        setContent {
            val account: AccountViewModel = viewModel(factory = AccountViewModel.Factory)
            val platformUi = remember { AndroidPlatformUi(this) }
            // Make the platform UI available to the composables below.
            ProvidePlatformUi(platformUi) {
                MainActivityContent(this, account)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent() in step with the intent handled here.
        setIntent(intent)
        handleNotificationIntent(intent)
    }

    private fun handleNotificationIntent(intent: Intent?) {
        // The update action is checked first and returns early, so it never reaches the message
        // notification dismissal below.
        if (intent?.action == "app.mycoins.OPEN_APP_UPDATE") {
            host.navigation.submit(AppDestination.Updates)
            updates.dismissNotification()
            return
        }
        // A null or unrecognised action matches no section and returns here, so an ordinary launch
        // changes nothing.
        val section = NotificationSection.entries.firstOrNull { it.action == intent?.action } ?: return
        val destination = when (section) {
            NotificationSection.Messages -> AppDestination.Messages
            NotificationSection.Friends -> AppDestination.Friends
            NotificationSection.Reports -> AppDestination.Reports
            NotificationSection.ReportResult -> AppDestination.ReportResult
            NotificationSection.Suggestions -> AppDestination.Suggestions
        }
        host.navigation.submit(
            destination,
            reportId = if (section == NotificationSection.ReportResult) {
                // The report id is the text after the first colon, so "report:42" gives "42"; if
                // there is no colon, the whole string is used.
                intent?.getStringExtra("message_notification_latest")?.substringAfter(':')
            } else null,
        )
        MessageNotifications(this).dismiss(
            intent?.getStringExtra("message_notification_user"),
            intent?.getStringExtra("message_notification_latest"),
            section,
        )
    }
}
