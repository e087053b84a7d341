package com.valdetec.app

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import java.net.HttpURLConnection
import java.time.Duration
import java.net.URL
import java.util.UUID
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/**
 * The other side of the community: a second user registered on the stand-in through its HTTP API,
 * its email confirmed there, acting with its own token as another device would.
 */
class OtherUser(private val server: StubServer, username: String) {
    private val session = call(
        "POST", "/v1/auth/register",
        JSONObject().put("username", username).put("name", username.replaceFirstChar(Char::uppercase))
            .put("email", "$username@example.org").put("password", "secret-pass1").put("confirmation", "secret-pass1"),
    )
    val id: String = session.getJSONObject("user").getString("id")
    private val token: String = session.getString("token")

    init {
        synchronized(server) { server.accounts.users.getValue(id).emailVerified = true }
    }

    /** Posts one community command of [type] with [fields]. */
    fun command(type: String, fields: JSONObject = JSONObject()): JSONObject =
        call("POST", "/v1/community/commands", fields.put("type", type).put("id", UUID.randomUUID().toString()))

    fun send(recipientId: String, text: String, createdAt: Long = System.currentTimeMillis(), replyToId: String? = null) =
        UUID.randomUUID().toString().also { id ->
            command(
                "send",
                JSONObject().put("message", JSONObject().put("id", id).put("recipientId", recipientId).put("text", text)
                    .put("createdAt", createdAt).put("replyToId", replyToId ?: JSONObject.NULL)),
            )
        }

    private fun call(method: String, path: String, body: JSONObject): JSONObject {
        val connection = URL(server.url + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        if (path != "/v1/auth/register") connection.setRequestProperty("Authorization", "Bearer $token")
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        val text = (if (connection.responseCode < 300) connection.inputStream else connection.errorStream).bufferedReader().readText()
        check(connection.responseCode < 300) { "$path: $text" }
        return JSONObject(text)
    }
}

/** Registers the first account (the Administrator) through the app and closes the recovery code. */
fun ComposeTestRule.signUpFirst(username: String = "alice") {
    dismissNotificationPrompt()
    signUp(username)
    onAllNodes(hasClickAction() and hasAnyAncestor(isDialog())).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
}

/** Opens a section from the drawer. */
fun ComposeTestRule.openSection(text: String) {
    onNodeWithContentDescription("Open the menu", substring = true).performClick()
    waitForText(text)
    onNodeWithText(text).performClick()
}

/** Opens a user's profile from the Users directory, once the directory lists them. */
fun ComposeTestRule.openProfile(name: String) {
    openSection("Users of the application")
    waitForSyncedText(name)
    onNodeWithText(name, substring = true).performClick()
    waitForText("Report a problem with how this user behaves")
}

/**
 * Waits until [condition] holds while the app's 5-second community poll keeps running: Robolectric's
 * clock moves only when told, so each check moves it on by half a second.
 */
fun ComposeTestRule.waitForSync(timeoutMillis: Long = 30_000, condition: () -> Boolean) = waitUntil(timeoutMillis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    condition()
}

/** [waitForSync] until a node with this text or description shows. */
fun ComposeTestRule.waitForSyncedText(text: String) = waitForSync {
    onAllNodes(hasText(text, substring = true) or hasContentDescription(text, substring = true), useUnmergedTree = true)
        .fetchSemanticsNodes().isNotEmpty()
}
