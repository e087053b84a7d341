/*
 * End-to-end Robolectric tests of the main screen against a fresh StubServer from the StandIn
 * rule. They cover settings that must survive a relaunch, the first-start notification prompt,
 * community notifications and their taps, the catalog download notice, the scheduled sync job,
 * foreground polling and network changes. Another user's actions go straight to the server's HTTP
 * API through the StubServer extensions near the end. The app learns of them only by syncing, so
 * most waits also move the main looper's clock on. SystemRulesTest then checks the summary counts
 * and the dismissal rules of MessageNotifications without a screen.
 */
package com.valdetec.app

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import java.time.Duration
import androidx.lifecycle.Lifecycle
import androidx.test.platform.app.InstrumentationRegistry
import com.valdetec.app.data.AppData
import com.valdetec.app.data.CommunityNotificationSummary
import com.valdetec.app.data.DeviceNetworkState
import com.valdetec.app.data.FriendLink
import com.valdetec.app.data.PendingCatalogSuggestions
import com.valdetec.app.data.PersonalSyncJob
import com.valdetec.app.data.UserReport
import com.valdetec.app.data.communityNotificationSummary
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import stubs.StubServer
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.valdetec.app.ui.ColorPalette
import com.valdetec.app.ui.colors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class SystemTest {
    private val standIn = StandIn()
    private val compose = mainScreenRule()

    /**
     * standIn wraps compose. The server runs and its address is set before the activity starts,
     * and the activity closes before the server stops.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(standIn).around(compose)

    /**
     * Reaches the settings page through the menu. Waiting for one of the page's labels ensures
     * later clicks find the page built.
     */
    private fun openSettings() {
        compose.waitForText("Open the menu")
        compose.onNodeWithContentDescription("Open the menu", substring = true).performClick()
        compose.onNodeWithText("Settings & options").performClick()
        compose.waitForText("App theme")
    }

    /**
     * Read through a lambda so that restart can point screen() at the relaunched activity; until
     * then it returns the rule's own activity.
     */
    private var activity: () -> MainActivity = { compose.activity }

    /** Ends the activity (its view models go with it) and starts it again, as a new launch does. */
    private fun restart() {
        compose.activityRule.scenario.close()
        // onActivity hands over the new instance, which the lambda then returns. Any setting seen
        // after this must have been stored, not held in memory.
        ActivityScenario.launch(MainActivity::class.java).onActivity { started -> activity = { started } }
    }

    /** What the screen shows now. */
    private fun screen(): Bitmap {
        val view = activity().window.decorView
        // The decor view is drawn into a bitmap of its own size on the UI thread. With NATIVE
        // graphics mode, the tests below get real pixels from it.
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            .also { compose.runOnUiThread { view.draw(Canvas(it)) } }
    }

    /** The colour of the screen's bottom-left corner, where the settings page shows its background. */
    private fun backgroundColor(): Int = screen().let { it.getPixel(4, it.height - 4) }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun s1ThemeDarkAppliesAndIsKept() {
        compose.dismissNotificationPrompt()
        openSettings()
        // Before any change, the page shows the light Ochre background, compared as an exact ARGB
        // int.
        assertEquals(colors(ColorPalette.Ochre, false).background.toArgb(), backgroundColor())
        compose.onNodeWithText("Dark theme").performClick()
        compose.waitForIdle()
        assertEquals(colors(ColorPalette.Ochre, true).background.toArgb(), backgroundColor())
        // After the relaunch, both the selected option and the drawn colour must still be dark.
        restart()
        openSettings()
        compose.onNodeWithText("Dark theme").assertIsSelected()
        assertEquals(colors(ColorPalette.Ochre, true).background.toArgb(), backgroundColor())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun s2PaletteAppliesAndIsKept() {
        compose.dismissNotificationPrompt()
        openSettings()
        compose.onNodeWithText("Terracotta brown").performClick()
        compose.waitForIdle()
        val primary = colors(ColorPalette.Terracotta, false).primary.toArgb()
        // The Wi-Fi switch is on: its track shows the palette's primary colour.
        val switch = compose.onNode(isToggleable()).fetchSemanticsNode().boundsInWindow
        // isToggleable must match exactly one node, the Wi-Fi switch. Any single pixel within its
        // bounds that has the exact primary colour passes, since the track fills only part of
        // them.
        assertTrue(screen().let { image ->
            (switch.left.toInt() until switch.right.toInt()).any { x -> (switch.top.toInt() until switch.bottom.toInt()).any { y -> image.getPixel(x, y) == primary } }
        })
        restart()
        openSettings()
        compose.onNodeWithText("Terracotta brown").assertIsSelected()
    }

    /** R3: the first start offers the notification settings once; its button opens them. */
    @Test
    fun r3NotificationSettingsPromptOncePerVersion() {
        compose.waitForText("Turn on message notifications?")
        compose.onNodeWithText("Open settings").performClick()
        // The button starts the system's per-app notification settings for the app's package, read
        // from the shadow's record of started activities.
        val started = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.action)
        assertEquals("app.mycoins", started.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        restart()
        compose.waitForText("My catalogs of the coins")
        // After the relaunch the main screen is up and the prompt is not among its nodes, so the
        // prompt is offered only once.
        assertEquals(0, compose.onAllNodes(hasText("Turn on message notifications?")).fetchSemanticsNodes().size)
    }

    /**
     * Getters, so each use reads the application of the current test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val notifications get() = app.getSystemService(NotificationManager::class.java)!!

    /** Alice signs up (the first account: Administrator) with notifications allowed; returns her id. */
    private fun signUpWithNotifications(): String {
        // POST_NOTIFICATIONS is granted before anything else, so the app may post the
        // notifications the tests wait for.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        compose.dismissNotificationPrompt()
        signUpAlice()
        // The id comes from the server's account store, not from the app.
        return standIn.server.userId("alice")
    }

    /** Alice signs up through the app and closes the recovery code it shows. */
    private fun signUpAlice() {
        compose.signUp("alice")
        // The last clickable node inside the dialog is taken as the one that closes the recovery
        // code.
        compose.onAllNodes(hasClickAction() and hasAnyAncestor(isDialog())).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
    }

    /** Bob, another user, sends [to] a message through the stand-in; returns his session. */
    private fun bobSends(to: String, bob: String = standIn.server.otherUser("bob")): String = bob.also {
        // By default Bob is registered on the server first. His token is returned through also, so
        // a caller can send further commands as him, as r1 does.
        standIn.server.command(bob, "send") {
            put("message", JSONObject().put("id", UUID.randomUUID().toString()).put("recipientId", to).put("text", "Hello")
                .put("createdAt", System.currentTimeMillis()))
        }
    }

    /** Waits while the app's clock runs on (Robolectric moves the main looper's clock only when told). */
    private fun waitAsTimePasses(timeoutMillis: Long = 40_000, condition: () -> Boolean) = compose.waitUntil(timeoutMillis) {
        // Each poll moves the paused main looper's clock on by 100 ms, so the app's delayed work,
        // such as polling timers, gets to run. waitUntil repeats this until the condition holds or
        // the timeout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    private fun waitForNotification(id: Int) = waitAsTimePasses { notifications.activeNotifications.any { it.id == id } }

    private fun waitForScreenText(text: String) = waitAsTimePasses {
        // Both text and content descriptions are searched, in the unmerged tree, so a phrase
        // inside a merged row is still found.
        compose.onAllNodes(hasText(text, substring = true) or hasContentDescription(text, substring = true), useUnmergedTree = true)
            .fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * first throws when no notification has this id, so callers wait for it beforehand.
     */
    private fun text(id: Int) = notifications.activeNotifications.first { it.id == id }.notification.extras
        .getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun r1CommunityNotificationsWithChannelsAndCounts() {
        val alice = signUpWithNotifications()
        val bob = bobSends(alice)
        // Bob also sends a friend request and a report against Alice, then posts a catalog
        // suggestion over the plain API. As Administrator, Alice should hear of the last two.
        standIn.server.command(bob, "invite") { put("targetId", alice) }
        standIn.server.command(bob, "report") {
            put("report", JSONObject().put("id", UUID.randomUUID().toString()).put("authorId", standIn.server.userId("bob"))
                .put("targetId", alice).put("reason", "Spam").put("createdAt", System.currentTimeMillis()).put("attachments", JSONArray()))
        }
        standIn.server.call("POST", "/v1/catalog-suggestions", bob, JSONObject().put("id", UUID.randomUUID().toString())
            .put("kind", "catalog").put("title", "Euro coins"))
        // Each id stands for one kind, as the texts below pair them: 101 messages, 102 friend
        // requests, 104 reports and 107 suggestions, each with a count of 1.
        listOf(101, 102, 104, 107).forEach { waitForNotification(it) }
        assertEquals(app.getString(R.string.message_notifications_unread, 1), text(101))
        assertEquals(app.getString(R.string.friend_requests_pending, 1), text(102))
        assertEquals(app.getString(R.string.report_notifications_pending, 1), text(104))
        assertEquals(app.getString(R.string.suggestion_notifications_pending, 1), text(107))
        // All six channels must exist, whether or not one of their notifications was posted here.
        assertTrue(
            notifications.notificationChannels.map { it.id }.containsAll(
                listOf("direct_messages", "friend_requests", "unread_notifications", "admin_reports", "report_results", "catalog_suggestions"),
            ),
        )
    }

    @Test
    fun r2TappingMessageNotificationOpensMessagesAndDismissesIt() {
        bobSends(signUpWithNotifications())
        waitForNotification(101)
        // The notification's PendingIntent is unwrapped to the Intent it holds, which is then
        // delivered to the running activity as a new intent.
        val tap = shadowOf(notifications.activeNotifications.first { it.id == 101 }.notification.contentIntent).savedIntent
        // The launch intent is kept so the last line can put it back.
        val launch = compose.activity.intent
        compose.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, tap) }
        compose.waitForText("Hello")
        // Opening the messages through the tap also removes notification 101.
        assertTrue(notifications.activeNotifications.none { it.id == 101 })
        // ActivityScenario follows only the activity whose intent is the one it launched.
        compose.runOnUiThread { compose.activity.intent = launch }
    }

    /** R4: downloading a server catalog leaves a notification with its outcome. */
    @Test
    fun r4CatalogDownloadNotification() {
        compose.dismissNotificationPrompt()
        signUpAlice()
        compose.goToSection("Coins catalog")
        compose.waitForText("Add a new coin catalog to the app")
        compose.onNodeWithContentDescription("Add a new coin catalog to the app").performClick()
        compose.waitForText(PRECIOUS)
        compose.startCatalogDownload(1)
        compose.waitForExactText("Downloaded catalog")
        // One notification for the download, no longer running once it ends.
        waitAsTimePasses(10_000) { notifications.activeNotifications.filter { it.id == 301 }.let { it.size == 1 && !it[0].isOngoing } }
        // 301 is the download's notification. The wait above asks for exactly one of it, no longer
        // ongoing, before its text is read.
        assertEquals(app.getString(R.string.catalog_downloaded), text(301))
    }

    @Test
    fun t1ScheduledSyncJobSyncsAndNotifies() {
        val alice = signUpWithNotifications()
        val scheduler = app.getSystemService(JobScheduler::class.java)
        // The app schedules job 903 after sign-up. The wait gives the app clock time to do so.
        waitAsTimePasses(10_000) { scheduler.getPendingJob(903) != null }
        // The app leaves the screen: only the job may bring the message now.
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        // With the activity stopped, Bob's message can reach Alice only through the job.
        bobSends(alice)
        // The job service is created directly and started with built parameters, as the system
        // would do when the job is due.
        val job = Robolectric.buildService(PersonalSyncJob::class.java).create().get()
        job.onStartJob(jobParameters(903))
        // onStartJob may finish its work later; the shadow records the jobFinished call.
        waitAsTimePasses { shadowOf(job).isJobFinished }
        assertEquals(app.getString(R.string.message_notifications_unread, 1), text(101))
    }

    @Test
    fun t2ForegroundPollingShowsAnotherUsersMessage() {
        compose.dismissNotificationPrompt()
        signUpAlice()
        // No notification permission is granted here, so the unread count has to appear on screen
        // through polling alone.
        bobSends(standIn.server.userId("alice"))
        waitForScreenText("You have 1 unread")
    }

    /** T3: the app sees the device go offline (its sync stops) and come back on Wi-Fi (the notice goes). */
    @Test
    fun t3NetworkLossAndReturnAreSeen() {
        compose.dismissNotificationPrompt()
        compose.waitForText("My catalogs of the coins")
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        // The current network is reported lost to every registered callback, then offered again
        // with Wi-Fi capabilities.
        val network = manager.activeNetwork!!
        val data = AppData.get(app)
        connectivity.networkCallbacks.forEach { it.onLost(network) }
        // Both the network state and the sync's offline flag are checked. sync is expected to be
        // non-null even for a guest.
        waitAsTimePasses { !data.network.state.value.available && data.sync!!.state.value.offline }
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // onAvailable is followed by the Wi-Fi capabilities, which set the wifi flag in the
        // expected state.
        connectivity.networkCallbacks.forEach { it.onAvailable(network); it.onCapabilitiesChanged(network, capabilities) }
        // A guest's offline notice clears too, as a signed-in user's does.
        waitAsTimePasses { data.network.state.value == DeviceNetworkState(available = true, wifi = true) && !data.sync!!.state.value.offline }
    }

    @Test
    fun s3WifiAutoDownloadSettingIsKept() {
        compose.dismissNotificationPrompt()
        openSettings()
        // onNode requires a single match, so the settings page has exactly one switch. It starts
        // on and is turned off.
        compose.onNode(isToggleable()).assertIsOn().performClick()
        compose.onNode(isToggleable()).assertIsOff()
        restart()
        openSettings()
        // The switch is still off after the relaunch, so the choice was stored.
        compose.onNode(isToggleable()).assertIsOff()
    }
}

/** The parameters the system hands a job when it runs it. */
fun jobParameters(id: Int): JobParameters {
    // The constructor with the most parameters is filled by type. The first int parameter is taken
    // as the job id.
    val constructor = JobParameters::class.java.declaredConstructors.maxBy { it.parameterCount }
    val jobIdAt = constructor.parameterTypes.indexOf(Int::class.javaPrimitiveType)
    // Example: types (int, Bundle, boolean, long, int) give (903, null, false, 0L, 0) for id 903.
    // Any type not named below gets null.
    val args = constructor.parameterTypes.mapIndexed { index, type ->
        when (type) {
            Int::class.javaPrimitiveType -> if (index == jobIdAt) id else 0
            Boolean::class.javaPrimitiveType -> false
            Long::class.javaPrimitiveType -> 0L
            else -> null
        }
    }
    return constructor.newInstance(*args.toTypedArray()) as JobParameters
}

/** One request to the stand-in's HTTP API, as another user's device makes it; returns the reply. */
private fun StubServer.call(method: String, path: String, token: String? = null, body: JSONObject? = null): JSONObject {
    // The request goes to the server's base url plus the path.
    val connection = URL(url + path).openConnection() as HttpURLConnection
    connection.requestMethod = method
    // A token, when given, is sent as a bearer credential. Without one the call is anonymous, as
    // registration is.
    token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
    if (body != null) {
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
    }
    // Replies of 400 and up are read from errorStream instead of throwing, so an error body comes
    // back like any other. Every reply must be a JSON object, or JSONObject throws.
    val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
    return JSONObject(stream.bufferedReader().readText())
}

/** Registers another user with a confirmed email on the stand-in; returns its session token. */
private fun StubServer.otherUser(username: String): String {
    // Registers through the same API the app uses, with matching password and confirmation.
    val session = call(
        "POST", "/v1/auth/register",
        body = JSONObject().put("username", username).put("name", username).put("email", "$username@example.org")
            .put("password", "secret-pass1").put("confirmation", "secret-pass1"),
    )
    // The server's account is then marked as verified directly. getValue throws if the reply's id
    // is unknown.
    accounts.users.getValue(session.getJSONObject("user").getString("id")).emailVerified = true
    return session.getString("token")
}

/** Another user's community command (send, invite, report …) with a fresh id. */
private fun StubServer.command(token: String, type: String, fields: JSONObject.() -> Unit): JSONObject =
    call("POST", "/v1/community/commands", token, JSONObject().put("id", UUID.randomUUID().toString()).put("type", type).apply(fields))

/** The id of the stand-in's user with this username. */
private fun StubServer.userId(username: String): String = accounts.users.values.first { it.username == username }.id

/** The rules under the notifications: what a summary counts, and when a dismissed section comes back. */
@RunWith(RobolectricTestRunner::class)
class SystemRulesTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val manager get() = app.getSystemService(NotificationManager::class.java)!!
    /**
     * Active ids as a set, so order and repeats do not matter.
     */
    private fun active() = manager.activeNotifications.map { it.id }.toSet()

    @Test
    fun summaryCountsIncomingRequestsAndOpenReportsOfAdministratorsOnly() {
        // Of the three pending links, a:c has a itself as its fourth field and is not counted, and
        // a:d is accepted. The count is therefore 2. The latest, written time:id, is the newer of
        // 5 and 7: 7:a:e.
        val links = listOf(
            FriendLink("a:b", "a", "b", "b", "pending", 5),
            FriendLink("a:c", "a", "c", "a", "pending", 9),
            FriendLink("a:d", "a", "d", "d", "accepted", 9),
            FriendLink("a:e", "a", "e", "e", "pending", 7),
        )
        // r1 is open and counts for an administrator, giving latest 10:r1. r2 is resolved and
        // appears among the report results instead.
        val reports = listOf(
            UserReport("r1", "b", "c", "Spam", 10),
            UserReport("r2", "a", "c", "Spam", 20, resolvedBy = "z", verdict = "Warned", resolvedAt = 30),
        )
        val suggestions = PendingCatalogSuggestions(2, "s9")
        // The boolean is the administrator flag. The same data with false brings open reports and
        // suggestions down to zero.
        val admin = communityNotificationSummary("a", 1, "m", links, reports, true, suggestions)
        assertEquals(2, admin.friendRequestCount)
        assertEquals("7:a:e", admin.latestFriendRequest)
        assertEquals(1, admin.reportCount)
        assertEquals("10:r1", admin.latestReport)
        assertEquals(suggestions, admin.suggestions)
        assertEquals(listOf("r2"), admin.reportResults.map { it.id })
        val user = communityNotificationSummary("a", 1, "m", links, reports, false, suggestions)
        assertEquals(0, user.reportCount)
        assertEquals(0, user.suggestions.count)
    }

    @Test
    fun dismissedSectionStaysHiddenUntilANewerItem() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val notifications = MessageNotifications(app)
        // Two unread messages and one open report post 101, 104 and 105.
        notifications.update("a", CommunityNotificationSummary(unreadCount = 2, latestUnreadId = "m1", reportCount = 1, latestReport = "17:x"))
        assertEquals(setOf(101, 104, 105), active())
        notifications.dismiss("a", "m1", NotificationSection.Messages)
        // Each section is dismissed with the key of the newest item it showed.
        notifications.dismiss("a", "17:x", NotificationSection.Reports)
        // Still there, but only counted in the combined notification.
        notifications.update("a", CommunityNotificationSummary(unreadCount = 2, latestUnreadId = "m1", reportCount = 1, latestReport = "9:y"))
        // The report key changes from 17:x to 9:y, yet the section stays hidden: an older item (9
        // is below 17) does not bring it back, although the key differs. Only the combined
        // notification 103 remains.
        assertEquals(setOf(103), active())
        // Its counts read 2, 0 and 1 in the string's argument order.
        assertEquals(
            app.getString(R.string.notification_counts_with_reports, 2, 0, 1),
            manager.activeNotifications.single().notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString(),
        )
        notifications.update("a", CommunityNotificationSummary(unreadCount = 3, latestUnreadId = "m2", reportCount = 2, latestReport = "100:z"))
        // Newer keys in both sections, m2 and 100:z, bring back the separate notifications.
        assertEquals(setOf(101, 104, 105), active())
    }
}
