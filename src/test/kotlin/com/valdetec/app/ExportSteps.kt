package com.valdetec.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import org.robolectric.Shadows.shadowOf

private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

/** Opens Settings from the drawer. */
fun ComposeTestRule.exportOpenSettings() {
    waitForText("Open the menu")
    onNodeWithContentDescription("Open the menu", substring = true).performClick()
    onNodeWithText("Settings & options").performClick()
    waitForText("App theme")
}

/** Goes back (at most three pages) until the drawer's menu button shows. */
fun AndroidComposeTestRule<*, *>.exportBackToMenu() = repeat(3) {
    if (onAllNodes(hasContentDescription("Open the menu", substring = true)).fetchSemanticsNodes().isEmpty()) {
        runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
        waitForIdle()
    }
}

/**
 * A file of this machine as the system's document provider offers it: a content URI whose name the
 * app's provider reports, read and written as a stream of the file (a provider's file descriptors
 * can't be closed under Robolectric on JDK 17).
 */
fun exportDocument(name: String): Pair<File, Uri> {
    val file = File(app.cacheDir, "pdf-previews/$name").apply { parentFile!!.mkdirs() }
    val uri = Uri.parse("content://app.mycoins.pdf/pdf_previews/$name")
    shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { FileInputStream(file) }
    shadowOf(app.contentResolver).registerOutputStreamSupplier(uri) { FileOutputStream(file) }
    return file to uri
}

/** Answers the document picker or creator the app has just started with this URI, as the system would. */
fun AndroidComposeTestRule<*, *>.exportAnswerPicker(uri: Uri) {
    val shadow = shadowOf(activity)
    val started = checkNotNull(shadow.nextStartedActivityForResult) { "no document picker was started" }
    shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
}

/** The URI the share sheet was handed, from the chooser the app has just started. */
fun AndroidComposeTestRule<*, *>.exportSharedUri(): Pair<String?, Uri> {
    waitUntil(15_000) { shadowOf(activity).peekNextStartedActivity() != null }
    val chooser = shadowOf(activity).nextStartedActivity
    check(chooser.action == Intent.ACTION_CHOOSER) { "not a share sheet: $chooser" }
    val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    check(send.action == Intent.ACTION_SEND)
    return send.type to send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
}

/** The display name and size the provider reports for a shared URI, as the receiving app sees them. */
fun exportQuery(uri: Uri): Pair<String, Long> = app.contentResolver.query(uri, null, null, null, null)!!.use {
    it.moveToFirst()
    it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) to it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE))
}
