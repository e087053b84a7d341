/*
 * Compose helpers for showing a profile photo and choosing a new one on Android. The photo path
 * returns a cached bitmap at once when there is one, and otherwise loads it in state keyed on the
 * photo string. The picker wraps the system content chooser and runs the supplied reader in the
 * composition's coroutine scope. It reports the reading and failed flags, plus launch and dismiss
 * actions, through PhotoPicker.
 */
package com.valdetec.app.ui

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

@Composable
fun rememberAndroidProfilePhoto(photo: String?): ImageBitmap? {
    // The key is rebuilt only when photo changes, so produceState restarts only then; a null photo
    // gives a null key and a null result.
    val key = remember(photo) { photo?.let { CoinBitmapCache.Key(it, true, true) } }
    val cached = CoinBitmapCache.peek(key)
    val loaded by produceState<LoadedProfilePhoto?>(initialValue = null, key) {
        value = key?.let { cacheKey ->
            CoinBitmapCache.load(cacheKey)?.let { LoadedProfilePhoto(cacheKey, it) }
        }
    }
    // A loaded image is only used while it still belongs to the current key.
    return cached ?: loaded?.takeIf { it.key == key }?.image
}

@Composable
internal fun rememberAndroidPhotoPicker(
    onPhoto: (String) -> Unit,
    readPhoto: suspend (Context, Uri) -> String,
): PhotoPicker {
    val context = LocalContext.current.applicationContext
    val scope = rememberCoroutineScope()
    // Updated state lets the remembered result callback call the newest lambdas without building a
    // new callback.
    val onPhotoState = rememberUpdatedState(onPhoto)
    val readPhotoState = rememberUpdatedState(readPhoto)
    var reading by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
        remember(onPhotoState, readPhotoState, scope, context) {
            { uri: Uri? ->
                if (uri != null && !reading) {
                    // Both lambdas are read before launching, so the coroutine uses the ones
                    // current when the photo was chosen.
                    val accept = onPhotoState.value
                    val read = readPhotoState.value
                    reading = true
                    failed = false
                    scope.launch {
                        try {
                            accept(read(context, uri))
                        } catch (exception: CancellationException) {
                            // Cancellation is rethrown so it stops the read without setting the
                            // failure flag.
                            throw exception
                        } catch (exception: Exception) {
                            Log.e("Coins", "Could not read selected photo", exception)
                            failed = true
                        } finally {
                            reading = false
                        }
                    }
                }
            }
        },
    )
    val launch = remember(launcher) {
        {
            // While a read runs, a second chooser is not opened.
            if (!reading) {
                launcher.launch("image/*")
            }
        }
    }
    // Dismiss clears only the failure flag.
    val dismiss = remember { { failed = false } }
    return PhotoPicker(reading, failed, launch, dismiss)
}
