package com.valdetec.app

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.test.core.app.ApplicationProvider
import java.io.File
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

    /** This user chooses the precious-metal catalog and holds two snow leopards, offering some for sale. */
    fun holdsBars(saleQuantity: Int = 0, salePriceKopecks: Long = 0) = synchronized(server) {
        server.collections.copy(id).apply {
            catalogs["russia-precious"] = true
            holdings["rp-5111-0001 СПМД"] = JSONObject().put("coinId", "rp-5111-0001").put("mint", "СПМД").put("quantity", 2)
                .put("tradeQuantity", 0).put("saleQuantity", saleQuantity).put("salePriceKopecks", salePriceKopecks).put("buyQuantity", 0)
                .put("buyPriceKopecks", 0).put("buyPriceNegotiable", false)
        }
    }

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

    /** Uploads [bytes] as an attachment and sends it to [recipientId] in a message without text. */
    fun sendFile(recipientId: String, name: String, mimeType: String, bytes: ByteArray) {
        val id = UUID.randomUUID().toString()
        val connection = URL("${server.url}/v1/community/attachments/$id").openConnection() as HttpURLConnection
        connection.requestMethod = "PUT"
        connection.doOutput = true
        connection.setRequestProperty("Authorization", "Bearer $token")
        connection.outputStream.use { it.write(bytes) }
        check(connection.responseCode < 300) { "upload: ${connection.responseCode}" }
        command(
            "send",
            JSONObject().put("message", JSONObject().put("id", UUID.randomUUID().toString()).put("recipientId", recipientId).put("text", "")
                .put("createdAt", System.currentTimeMillis()).put("attachment", JSONObject().put("id", id).put("name", name)
                    .put("mimeType", mimeType).put("size", bytes.size))),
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
    onNode(hasText(text) and hasClickAction()).performClick()
}

/** Opens a user's profile from the Users directory, once the directory lists them. */
fun ComposeTestRule.openProfile(name: String) {
    openSection("Users of the application")
    waitForSyncedText(name)
    onNodeWithText(name, substring = true).performClick()
    waitForText("Report a problem with how this user behaves")
}

/** Opens the chat with a user from their profile, once its button is enabled. */
fun ComposeTestRule.communityOpenChat(name: String) {
    openProfile(name)
    waitForSync { onAllNodes(hasText("Write your message") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
    onNodeWithText("Write your message").performClick()
    waitForSyncedText("Attach a file to the message")
}

/**
 * Waits until [condition] holds while the app's 5-second community poll keeps running: Robolectric's
 * clock moves only when told, so each check moves it on by half a second.
 */
fun ComposeTestRule.waitForSync(timeoutMillis: Long = 30_000, condition: () -> Boolean) = waitUntil(timeoutMillis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    condition()
}

/** Taps Send until [sent] holds: the app ignores a send while the conversations reload, as it means to. */
fun ComposeTestRule.communitySend(sent: () -> Boolean) = waitForSync {
    sent() || run { runCatching { onNodeWithContentDescription("Send the message").performClick() }; sent() }
}

/** [waitForSync] until a node with this text or description shows. */
fun ComposeTestRule.waitForSyncedText(text: String) = waitForSync {
    onAllNodes(hasText(text, substring = true) or hasContentDescription(text, substring = true), useUnmergedTree = true)
        .fetchSemanticsNodes().isNotEmpty()
}

/** A file of this machine that the document picker hands over, as a content URI of the app's provider. */
fun communityDocument(name: String, text: String): Uri {
    val app = ApplicationProvider.getApplicationContext<Application>()
    File(app.cacheDir, "pdf-previews/$name").apply { parentFile!!.mkdirs() }.writeText(text)
    return Uri.parse("content://app.mycoins.pdf/pdf_previews/$name")
}

/** Answers the document picker the app has just started with this URI, as the system would. */
fun AndroidComposeTestRule<*, *>.communityAnswerPicker(uri: Uri) {
    val shadow = shadowOf(activity)
    val started = checkNotNull(shadow.nextStartedActivityForResult) { "no document picker was started" }
    shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
}
