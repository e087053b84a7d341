package com.valdetec.app

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement

/** Dismisses the notification prompt of the first start. */
fun ComposeTestRule.dismissNotificationPrompt() {
    waitForText("Not now")
    onNodeWithText("Not now").performClick()
}

/** Opens the sign-in page the way a guest does: the menu, then the account button of its header. */
fun ComposeTestRule.openSignIn() {
    waitForText("Open the menu")
    onNodeWithContentDescription("Open the menu", substring = true).performClick()
    onAllNodes(hasClickAction() and hasAnySibling(hasText("Guest user")))[0].performClick()
    waitForText("Sign in now")
}

/** Registers through the app's form; the recovery code dialog is left open. */
fun ComposeTestRule.signUp(username: String, password: String = "secret-pass1") {
    openSignIn()
    onNodeWithText("No account yet? Register").performClick()
    onNodeWithText("Username *").performTextReplacement(username)
    onNodeWithText("Name").performTextReplacement(username.replaceFirstChar(Char::uppercase))
    onNodeWithText("The email address of the account").performTextReplacement("$username@example.org")
    onNodeWithText("Password *").performTextReplacement(password)
    onNodeWithText("Repeat the password to confirm it").performTextReplacement(password)
    onNodeWithText("Register a new account for yourself").performClick()
    waitForText("Save this recovery code", 60_000)
}

/** Signs in through the app's form. */
fun ComposeTestRule.signIn(identifier: String, password: String = "secret-pass1") {
    openSignIn()
    onNodeWithText("Username or email address used for your account").performTextReplacement(identifier)
    onNodeWithText("Password *").performTextReplacement(password)
    onNodeWithText("Sign in now").performClick()
}
