package com.valdetec.app

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.ReleaseApk
import stubs.StubServer

/**
 * The start (README): MainActivity under Robolectric, the host here, driven by typed steps read
 * from standard input or a file. After each step it prints the texts on screen, then what the
 * system saw the app do: activities started, notifications, and the stand-in's mails.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Wider screens make Robolectric re-lay out a dialog holding a text field without end.
@Config(qualifiers = "w320dp-h891dp")
class Driver {
    private val rule = mainScreenRule()
    private lateinit var server: StubServer
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * The host: the stand-in server, offering a newer release and beta of this app, signed as the
     * installed app is; the app pointed at it; the system's document provider.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            server = StubServer.start()
            System.setProperty("app.mycoins.api", server.url)
            System.setProperty("app.mycoins.updates", server.url)
            server.publishRelease("release", 49, "0.12.0", ReleaseApk.build(49, "0.12.0"), ReleaseApk.signerSha256)
            server.publishRelease("debug", 50, "0.13.0-beta", ReleaseApk.build(50, "0.13.0-beta"), ReleaseApk.signerSha256)
            installReleaseSigner(app)
            ShadowContentResolver.registerProviderInternal(DOCUMENTS, HostDocuments())
        }

        override fun after() = server.stop()
    }).around(rule)

    @Test
    fun drive() {
        val input = System.getProperty("driver.steps")?.let { File(it).bufferedReader() } ?: System.`in`.bufferedReader()
        println("READY")
        report()
        for (raw in input.lineSequence()) {
            val line = raw.trim()
            if (line.isEmpty() || line.startsWith("#")) continue
            if (line == "quit") break
            println("> $line")
            System.out.flush()
            try {
                step(line)
            } catch (error: Throwable) {
                println("ERR $line: ${error.message?.lineSequence()?.firstOrNull() ?: error}")
            }
            report()
        }
    }

    private fun step(line: String) {
        val verb = line.substringBefore(' ')
        val arg = line.substringAfter(' ', "")
        when (verb) {
            "click" -> if (arg.startsWith("button ")) {
                rule.onNode(SemanticsMatcher("button") { it.id == unnamed[arg.substringAfter(' ').toInt() - 1] }).performClick()
            } else {
                find(arg).performClick()
            }
            "type" -> find(arg.substringBefore('='), editable = true).performTextReplacement(arg.substringAfter('='))
            // A paste: the field's own paste action reads the clipboard.
            "paste" -> find(arg, editable = true).performSemanticsAction(SemanticsActions.PasteText)
            "scroll" -> find(arg).performScrollTo()
            "swipe" -> find(arg).performTouchInput { swipeLeft() }
            // Holds the node, then drags it by N of its own heights (negative: up).
            "drag" -> find(arg.substringBeforeLast('=')).performTouchInput {
                down(center)
                advanceEventTime(viewConfiguration.longPressTimeoutMillis + 100)
                moveBy(Offset(0f, height * arg.substringAfterLast('=').toFloat()))
                up()
            }
            "back" -> rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
            "wait" -> rule.waitUntil(timeoutMillis = 20_000) { pass(50); matches(arg).isNotEmpty() }
            "sleep" -> pass(arg.toLong())
            "intent" -> rule.runOnUiThread {
                val launch = rule.activity.intent
                val intent = Intent(arg.substringBefore(' ')).setClass(rule.activity, MainActivity::class.java)
                arg.substringAfter(' ', "").split(' ').filter { '=' in it }
                    .forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
                InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(rule.activity, intent)
                // ActivityScenario follows only the activity whose intent is the one it launched: else its teardown never ends.
                rule.activity.intent = launch
            }
            "pick" -> pick(arg.split(' ').filter { it.isNotEmpty() }.map { File(it).absoluteFile })
            "grant" -> {
                if (arg == "REQUEST_INSTALL_PACKAGES") shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
                else shadowOf(app).grantPermissions("android.permission.$arg")
                // The user comes back from the system's settings to the app.
                rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
            }
            "broadcast" -> app.sendBroadcast(Intent(arg).setPackage(app.packageName))
            "installed" -> shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = arg.toLong()
            "jobs" -> runJobs()
            "network" -> network(arg)
            "server" -> if (arg == "stop") server.stop() else server.restart()
            "open" -> (URL(arg).openConnection() as HttpURLConnection).run {
                println("opened $arg: $responseCode ${(if (responseCode < 400) inputStream else errorStream).bufferedReader().readText().take(200)}")
            }
            "dump" -> Unit
            "shot" -> shot(arg.ifEmpty { "screen" })
            else -> error("unknown step '$verb'")
        }
    }

    /**
     * Lets time pass in small slices: the app's clocks (the main looper's, which its coroutines'
     * `delay` on the main thread follow, and Compose's, for effects and animations) move on with
     * the time slept while its other threads run.
     */
    private fun pass(millis: Long) {
        var left = millis
        while (left > 0) {
            val slice = minOf(left, 50)
            Thread.sleep(slice)
            rule.mainClock.advanceTimeBy(slice, ignoreFrameDuration = true)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice))
            left -= slice
        }
    }

    private fun matches(text: String) = rule.onAllNodes(hasText(text, substring = true) or hasContentDescription(text, substring = true), useUnmergedTree = true)
        .fetchSemanticsNodes()

    /** The node with this text (exact, else a part of it): one on screen that can be clicked first, then one on screen, the last of them. */
    private fun find(text: String, editable: Boolean = false): SemanticsNodeInteraction {
        for (exact in listOf(true, false)) {
            val matcher = (hasText(text, substring = !exact, ignoreCase = !exact) or hasContentDescription(text, substring = !exact, ignoreCase = !exact))
                .let { if (editable) it and hasSetTextAction() else it }
            val all = rule.onAllNodes(matcher, useUnmergedTree = false)
            val nodes = all.fetchSemanticsNodes()
            if (nodes.isEmpty()) continue
            val shown = nodes.indices.filter { onScreen(nodes[it].boundsInWindow) }
            return all[shown.lastOrNull { SemanticsActions.OnClick in nodes[it].config } ?: shown.lastOrNull() ?: nodes.lastIndex]
        }
        error("no '$text' on screen")
    }

    /** Nodes placed outside the window (a closed drawer) are not on screen. */
    private fun onScreen(bounds: Rect, window: Rect = rule.activity.window.decorView.let { Rect(0f, 0f, it.width.toFloat(), it.height.toFloat()) }) =
        bounds.right > window.left && bounds.left < window.right && bounds.bottom > window.top && bounds.top < window.bottom

    private val unnamed = mutableListOf<Int>()

    /** The texts on screen (`[label: text]` for fields, `(description)` for icons). */
    private fun screen(): List<String> {
        unnamed.clear()
        val lines = mutableListOf<String>()
        fun walk(node: SemanticsNode, window: Rect) {
            if (!onScreen(node.boundsInWindow, window)) return
            val config = node.config
            config.getOrNull(SemanticsProperties.EditableText)?.let { lines += "[${config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") ?: ""}: $it]" }
                ?: config.getOrNull(SemanticsProperties.Text)?.let { lines += it.joinToString(" ") }
            config.getOrNull(SemanticsProperties.ContentDescription)?.let { lines += "(${it.joinToString(" ")})" }
            // A clickable node without a text or description of its own (an icon button) is shown
            // as <button N>, so that "click button N" can reach it.
            if (SemanticsActions.OnClick in config && SemanticsProperties.Text !in config && SemanticsProperties.ContentDescription !in config &&
                node.children.none { SemanticsProperties.Text in it.config || SemanticsProperties.ContentDescription in it.config }
            ) {
                unnamed += node.id
                lines += "<button ${unnamed.size}>"
            }
            node.children.forEach { walk(it, window) }
        }
        rule.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { walk(it, it.boundsInWindow) }
        return lines
    }

    /**
     * Once the screen has settled (the same texts twice in a row, 100 ms apart, at most 5 s), prints
     * it, then the activities the app started, the notifications posted, changed or removed, and the
     * mails the stand-in sent; then flushes, as the output may be a pipe.
     */
    private fun report() {
        var last = emptyList<String>()
        var same = 0
        val end = System.currentTimeMillis() + 5_000
        while (same < 2 && System.currentTimeMillis() < end) {
            rule.waitForIdle()
            val now = screen()
            same = if (now == last && now.isNotEmpty()) same + 1 else 0
            last = now
            Thread.sleep(100)
        }
        println(last.joinToString(" | "))
        while (true) println("started " + describe(shadowOf(app).nextStartedActivity ?: break))
        // The system keys a notification by its tag and id.
        val now = app.getSystemService(NotificationManager::class.java).activeNotifications
            .associate { listOfNotNull(it.tag, it.id).joinToString(" ") to describe(it.notification) }
        now.forEach { (id, text) -> if (notifications[id] != text) println("notification $id $text") }
        (notifications.keys - now.keys).forEach { println("notification $it removed") }
        notifications = now
        synchronized(server) { server.accounts.verificationMails.drop(mails) }
            .forEach { println("mail to ${it.email}: ${server.url}/v1/auth/verify-email?token=${it.token}"); mails++ }
        System.out.flush()
    }

    private var notifications = mapOf<String, String>()
    private var mails = 0

    /** An intent as the system sees it: its action, type, data or shared stream (with the name and size its provider reports), a chooser's inner intent. */
    private fun describe(intent: Intent): String = listOfNotNull(
        intent.action, intent.type?.let { "type=$it" }, intent.data?.let { "data=${describe(it)}" },
        intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)?.let { "stream=${describe(it)}" },
        intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.let { "[${describe(it)}]" },
    ).joinToString(" ")

    private fun describe(uri: Uri) = "$uri" + (runCatching { exportQuery(uri) }.getOrNull()?.let { " (${it.first}, ${it.second} bytes)" } ?: "")

    private fun describe(notification: Notification): String {
        val extras = notification.extras
        val max = extras.getInt(Notification.EXTRA_PROGRESS_MAX)
        val progress = when {
            extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE) -> " [progress]"
            max > 0 -> " [${extras.getInt(Notification.EXTRA_PROGRESS)}/$max]"
            else -> ""
        }
        return "${notification.channelId}: ${extras.getCharSequence(Notification.EXTRA_TITLE)} — ${extras.getCharSequence(Notification.EXTRA_TEXT)}$progress"
    }

    /** Answers the document picker or creator the app has just started with these files, as the system's document provider does. */
    private fun pick(files: List<File>) {
        val uris = files.map { file ->
            Uri.parse("content://$DOCUMENTS${file.path}").also {
                shadowOf(app.contentResolver).registerInputStreamSupplier(it) { FileInputStream(file) }
                shadowOf(app.contentResolver).registerOutputStreamSupplier(it) { FileOutputStream(file) }
            }
        }
        if (uris.size == 1) return rule.exportAnswerPicker(uris[0])
        val started = checkNotNull(shadowOf(rule.activity).nextStartedActivityForResult) { "no document picker was started" }
        val clip = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        shadowOf(rule.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().also { it.clipData = clip })
    }

    /** The device's network as the system reports it: off, on, wifi or mobile. */
    private fun network(state: String) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val connectivity = shadowOf(manager)
        val network = device
        connectivity.setDefaultNetworkActive(state != "off")
        if (state == "off") return connectivity.networkCallbacks.forEach { it.onLost(network) }
        if (state != "on") {
            connectivity.setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addTransportType(if (state == "wifi") NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
            })
        }
        val capabilities = manager.getNetworkCapabilities(network)
        connectivity.networkCallbacks.forEach { it.onAvailable(network); it.onCapabilitiesChanged(network, capabilities) }
    }

    /** The device's one network (the host's default), also while it is off. */
    private val device by lazy { app.getSystemService(ConnectivityManager::class.java).activeNetwork!! }

    /** Prints the jobs the app has scheduled and runs them as the scheduler does once they are due and their network is there. */
    private fun runJobs() {
        val scheduler = app.getSystemService(JobScheduler::class.java)
        for (info in scheduler.allPendingJobs) {
            println("job ${info.id} ${info.service.className}" + if (info.isPeriodic) " every ${info.intervalMillis / 60_000} min" else "")
            if (info.requiredNetwork != null && app.getSystemService(ConnectivityManager::class.java).activeNetwork == null) continue
            @Suppress("UNCHECKED_CAST")
            val job = Robolectric.buildService(Class.forName(info.service.className) as Class<JobService>).create().get()
            job.onStartJob(jobParameters(info.id))
            rule.waitUntil(60_000) { pass(50); shadowOf(job).isJobFinished }
            val again = shadowOf(job).isRescheduleNeeded
            println("job ${info.id} finished" + if (again) ", to run again" else "")
            if (!info.isPeriodic && !again) scheduler.cancel(info.id)
        }
    }

    private fun shot(name: String) {
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        val file = File("target/shots/$name.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.path}")
    }

    private companion object {
        const val DOCUMENTS = "com.android.externalstorage.documents"
    }
}

/** The system's document provider: files of this machine by their path, with the name, size and type a picker reports (their streams are registered with the host's resolver). */
class HostDocuments : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { File(uri.path!!).let { addRow(arrayOf(it.name, it.length())) } }
    override fun getType(uri: Uri) = URLConnection.guessContentTypeFromName(uri.path) ?: "application/octet-stream"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

/** Runs [Driver]: the stand-in, the app and the steps. */
object DriverMain {
    @JvmStatic
    fun main(args: Array<String>) {
        args.firstOrNull()?.let { System.setProperty("driver.steps", it) }
        val result = JUnitCore.runClasses(Driver::class.java)
        result.failures.forEach { println("ERR ${it.message}") }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}
