package com.valdetec.app

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule

/** Waits until a node with this text (or content description) shows: work runs off the main thread. */
fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 15_000) =
    waitUntil(timeoutMillis) {
        onAllNodes(hasText(text, substring = true) or hasContentDescription(text, substring = true), useUnmergedTree = true)
            .fetchSemanticsNodes().isNotEmpty()
    }

/** The app's screen under test, its coroutines on the main thread (MainThreadTestDispatcher). */
@OptIn(ExperimentalTestApi::class)
fun mainScreenRule() = createAndroidComposeRule(MainActivity::class.java, MainThreadTestDispatcher())
