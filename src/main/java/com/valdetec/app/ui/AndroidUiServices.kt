/*
 * Wraps the Activity Result document contracts for Compose so that callers receive content URIs as
 * plain strings. Picking and creating both register a launcher and return a remembered
 * DocumentPicker or DocumentCreator that starts it. The other helpers keep or drop persistable
 * read grants on a chosen URI and look up its display name.
 */
package com.valdetec.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
internal fun rememberAndroidDocumentPicker(
    multiple: Boolean,
    onPicked: (List<String>) -> Unit,
): DocumentPicker {
    // The launcher callback reads this state, so it always calls the newest onPicked even though
    // the launcher is registered once.
    val currentOnPicked by rememberUpdatedState(onPicked)
    return if (multiple) {
        val launcher = rememberLauncherForActivityResult(
            ActivityResultContracts.OpenMultipleDocuments(),
        ) { uris -> currentOnPicked(uris.map { it.toString() }) }
        // Keyed on the launcher, so callers get the same picker object across recompositions; its
        // argument is the list of MIME types.
        remember(launcher) { DocumentPicker { launcher.launch(it.toTypedArray()) } }
    } else {
        val launcher = rememberLauncherForActivityResult(
            ActivityResultContracts.OpenDocument(),
        ) { uri -> currentOnPicked(listOfNotNull(uri?.toString())) }
        remember(launcher) { DocumentPicker { launcher.launch(it.toTypedArray()) } }
    }
}

@Composable
internal fun rememberAndroidDocumentCreator(
    mimeType: String,
    onCreated: (String?) -> Unit,
): DocumentCreator {
    val currentOnCreated by rememberUpdatedState(onCreated)
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument(mimeType),
    ) { uri -> currentOnCreated(uri?.toString()) }
    // The launch argument is the suggested file name; onCreated receives null if the user cancels.
    return remember(launcher) { DocumentCreator { launcher.launch(it) } }
}

internal fun retainAndroidDocument(context: Context, location: String) {
    // takePersistableUriPermission throws if the URI did not come with a persistable grant;
    // runCatching ignores that failure.
    runCatching {
        context.contentResolver.takePersistableUriPermission(
            Uri.parse(location),
            Intent.FLAG_GRANT_READ_URI_PERMISSION,
        )
    }
}

internal fun releaseAndroidDocument(context: Context, location: String) {
    // Failures such as releasing a grant that was never taken are ignored in the same way.
    runCatching {
        context.contentResolver.releasePersistableUriPermission(
            Uri.parse(location),
            Intent.FLAG_GRANT_READ_URI_PERMISSION,
        )
    }
}

internal suspend fun androidDocumentName(context: Context, location: String, fallback: String): String =
    withContext(Dispatchers.IO) {
        // A null cursor, no rows, a null name or any exception all end in fallback.
        runCatching {
            context.contentResolver.query(
                Uri.parse(location),
                arrayOf(OpenableColumns.DISPLAY_NAME),
                null,
                null,
                null,
            )?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        }.getOrNull() ?: fallback
    }
