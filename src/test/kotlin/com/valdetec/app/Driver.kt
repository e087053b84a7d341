package com.valdetec.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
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
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README): MainActivity under Robolectric, the host here, driven by typed steps read
 * from standard input or a file. After each step it prints the texts on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Wider screens make Robolectric re-lay out a dialog holding a text field without end.
@Config(qualifiers = "w320dp-h891dp")
class Driver {
    private val rule = createAndroidComposeRule<MainActivity>()

    /** The host installs the app signed as the stand-in's releases are, before it starts. */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() = installReleaseSigner(ApplicationProvider.getApplicationContext())
    }).around(rule)

    @Test
    fun drive() {
        val input = System.getProperty("driver.steps")?.let { File(it).bufferedReader() } ?: System.`in`.bufferedReader()
        rule.waitForIdle()
        println("READY")
        dump()
        for (raw in input.lineSequence()) {
            val line = raw.trim()
            if (line.isEmpty() || line.startsWith("#")) continue
            if (line == "quit") break
            println("> $line")
            try {
                step(line)
                rule.waitForIdle()
                dump()
            } catch (error: Throwable) {
                println("ERR $line: ${error.message?.lineSequence()?.firstOrNull() ?: error}")
            }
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
            "wait" -> rule.waitUntil(timeoutMillis = 20_000) { matches(arg).isNotEmpty() }
            "sleep" -> {
                // The main looper runs only when the host lets it: keep it running meanwhile.
                val end = System.currentTimeMillis() + arg.toLong()
                while (System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idle()
                    Thread.sleep(10)
                }
            }
            "intent" -> rule.runOnUiThread {
                val intent = Intent(arg.substringBefore(' ')).setClass(rule.activity, MainActivity::class.java)
                arg.substringAfter(' ', "").split(' ').filter { '=' in it }
                    .forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
                InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(rule.activity, intent)
            }
            "dump" -> Unit
            "shot" -> shot(arg.ifEmpty { "screen" })
            else -> error("unknown step '$verb'")
        }
    }

    private fun matches(text: String) = rule.onAllNodes(hasText(text, substring = true) or hasContentDescription(text, substring = true), useUnmergedTree = true)
        .fetchSemanticsNodes()

    private fun find(text: String, editable: Boolean = false): SemanticsNodeInteraction {
        val matcher = (hasText(text) or hasContentDescription(text)).let { if (editable) it and hasSetTextAction() else it }
        val all = rule.onAllNodes(matcher, useUnmergedTree = false)
        val exact = all.fetchSemanticsNodes()
        if (exact.isNotEmpty()) return all[exact.size - 1]
        val loose = (hasText(text, substring = true, ignoreCase = true) or hasContentDescription(text, substring = true, ignoreCase = true))
            .let { if (editable) it and hasSetTextAction() else it }
        val some = rule.onAllNodes(loose, useUnmergedTree = false)
        check(some.fetchSemanticsNodes().isNotEmpty()) { "no '$text' on screen" }
        return some[some.fetchSemanticsNodes().size - 1]
    }

    private val unnamed = mutableListOf<Int>()

    private fun dump() {
        unnamed.clear()
        val lines = mutableListOf<String>()
        fun walk(node: SemanticsNode, window: Rect) {
            // Nodes placed outside the window (a closed drawer) are not on screen.
            val bounds = node.boundsInWindow
            if (bounds.right <= window.left || bounds.left >= window.right || bounds.bottom <= window.top || bounds.top >= window.bottom) return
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
        println(lines.joinToString(" | "))
    }

    private fun shot(name: String) {
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        val file = File("target/shots/$name.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.path}")
    }
}

/** Starts the stand-in server, points the app at it, then runs [Driver]. */
object DriverMain {
    @JvmStatic
    fun main(args: Array<String>) {
        args.firstOrNull()?.let { System.setProperty("driver.steps", it) }
        val server = stubs.StubServer.start()
        System.setProperty("app.mycoins.api", server.url)
        System.setProperty("app.mycoins.updates", server.url)
        // The update server offers a newer release of this app, signed as the installed one is.
        server.publishRelease("release", 49, "0.12.0", stubs.ReleaseApk.build(49, "0.12.0"), stubs.ReleaseApk.signerSha256)
        val result = JUnitCore.runClasses(Driver::class.java)
        result.failures.forEach { println("ERR ${it.message}") }
        server.stop()
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}
