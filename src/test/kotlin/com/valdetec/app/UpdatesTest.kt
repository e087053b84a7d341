/*
 * Robolectric tests of the in-app update flow against the update side of the StubServer. They
 * cover finding a release at start, the status notification, downloading, the hand-off to the
 * installer, cleanup after the system replaces the app, and joining the beta. The rule chain
 * starts the server, then publishes signed APKs built once per class in the companion, then
 * launches the activity. The start-up check therefore already sees release 49 and beta 50 against
 * the installed 0.11.0-beta. installReleaseSigner first gives the installed package the releases'
 * certificate.
 */
package com.valdetec.app

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ReleaseApk
import stubs.sha256Hex

@RunWith(RobolectricTestRunner::class)
class UpdatesTest {
    private val standIn = StandIn()
    private val compose = mainScreenRule()
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** The update server already offers release 0.12.0 (and beta 0.13.0-beta) when the app starts. */
    private val published = object : ExternalResource() {
        override fun before() {
            // The installed package now carries the certificate whose SHA-256 each release is
            // published with.
            installReleaseSigner(app)
            standIn.server.publishRelease("release", 49, "0.12.0", release, ReleaseApk.signerSha256, notes = "Coins open faster.")
            // Version code 50 is published under "debug" and reaches the app only once beta
            // testing is joined, as in q4.
            standIn.server.publishRelease("debug", 50, "0.13.0-beta", beta, ReleaseApk.signerSha256)
        }
    }

    @get:Rule val rules: RuleChain = RuleChain.outerRule(standIn).around(published).around(compose)

    private fun openAbout() {
        compose.dismissNotificationPrompt()
        compose.waitForText("Open the menu")
        compose.onNodeWithContentDescription("Open the menu", substring = true).performClick()
        compose.onNodeWithText("About").performClick()
        compose.waitForText("App version 0.11.0-beta")
    }

    /**
     * 201 is the update status notification; the shadow returns null once it is gone.
     */
    private fun statusNotification() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(201)

    /** Q1: the check at the start finds the release; About's update row opens the update screen. */
    @Test
    fun q1CheckForUpdate() {
        openAbout()
        compose.waitForText("A new version of the app is available")
        // On About, the version row is also the way into the update screen.
        compose.onNodeWithText("App version 0.11.0-beta", substring = true).performClick()
        compose.waitForText("New version for download: 0.12.0")
        compose.onNodeWithText("Coins open faster.").assertExists()
    }

    /** Q6: the notification of the check at the start opens the update screen, and goes. */
    @Test
    fun q6NotificationOpensUpdateScreen() {
        compose.dismissNotificationPrompt()
        // The main looper is idled on each poll so the start-up check can post its notification.
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); statusNotification() != null }
        val tap = shadowOf(statusNotification()!!.contentIntent).savedIntent
        val launch = compose.activity.intent
        // The tap's saved intent is delivered as a new intent; the launch intent is put back at
        // the end.
        compose.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(compose.activity, tap) }
        compose.waitForText("New version for download: 0.12.0")
        assertNull(statusNotification())
        // ActivityScenario follows only the activity whose intent is the one it launched.
        compose.runOnUiThread { compose.activity.intent = launch }
    }

    private fun download() {
        compose.waitForText("A new version of the app is available")
        compose.onNodeWithText("App version 0.11.0-beta", substring = true).performClick()
        compose.onNodeWithText("Download the new version of the application").performClick()
        compose.waitForText("The update has been downloaded and is ready to install.")
    }

    /** Q2: Download fetches the APK; once checked it is kept and the notification says it is ready. */
    @Test
    fun q2DownloadApk() {
        openAbout()
        download()
        // The download is kept under app-updates as versionCode-sha256.apk and must match the
        // published bytes exactly.
        assertArrayEquals(release, File(app.cacheDir, "app-updates/49-${sha256Hex(release)}.apk").readBytes())
        assertEquals("Version 0.12.0 has been downloaded and is ready to be installed.", statusNotification()!!.extras.getString(Notification.EXTRA_TEXT))
    }

    /** Q3: Install asks for the permission first (system settings), then hands the APK to the installer. */
    @Test
    fun q3InstallApk() {
        openAbout()
        download()
        compose.onNodeWithText("Install this update").performClick()
        compose.waitForText("Allow this application to install its updates")
        compose.onNodeWithText("Continue").performClick()
        // The first activity started is the system page for this package's permission to install
        // unknown apps.
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES to "package:app.mycoins", settings.action to settings.dataString)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Granting the permission and then going from STARTED to RESUMED plays the return from
        // that page, after which the app goes on to the installer.
        compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); shadowOf(app).peekNextStartedActivity() != null }
        val installer = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", installer.action to installer.type)
        // The APK is offered through the updates content authority with a read grant, checked by
        // masking the flags.
        assertEquals("content://app.mycoins.updates/app_updates/49-${sha256Hex(release)}.apk", installer.dataString)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, installer.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    /** Q5: once the system has replaced the app by the downloaded version, its APK, entry and notification go. */
    @Test
    fun q5CleanupAfterUpdate() {
        openAbout()
        download()
        val apk = File(app.cacheDir, "app-updates/49-${sha256Hex(release)}.apk")
        // Setting the installed versionCode to 49, the downloaded one, and then broadcasting
        // MY_PACKAGE_REPLACED to the app simulates a finished update.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 49
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName))
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); !apk.exists() && statusNotification() == null }
        // The entry stored under "release" in the app_updates preferences must be gone too.
        assertNull(app.getSharedPreferences("app_updates", Context.MODE_PRIVATE).getString("release", null))
    }

    /** Q4: joining the beta testing offers the newer beta. */
    @Test
    fun q4UpdateSettings() {
        openAbout()
        compose.waitForText("A new version of the app is available")
        compose.onNodeWithText("Settings for updates of the application").performClick()
        // Index 1 picks the second switch of the update settings page; the test expects it to make
        // the beta visible.
        compose.onAllNodes(isToggleable())[1].performClick()
        // Back returns to About, whose version row now leads to the beta.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("App version 0.11.0-beta", substring = true).performClick()
        compose.waitForText("New version for download: 0.13.0-beta")
        compose.onNodeWithText("This is a beta build").assertExists()
    }

    companion object {
        /**
         * Being lazy in the companion, each APK is built at first use and shared by all tests of
         * the class. Its code and name match what is published.
         */
        val release by lazy { ReleaseApk.build(49, "0.12.0") }
        val beta by lazy { ReleaseApk.build(50, "0.13.0-beta") }
    }
}
