package com.valdetec.app.ui

import android.graphics.BitmapFactory
import android.util.LruCache
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.File
import java.util.Base64
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Decoded coin and profile photos kept in memory, so a photo shown again appears at once. */
internal object CoinBitmapCache {
    /** [source] is Base64 photo data when [inline], otherwise a file path. */
    data class Key(val source: String, val inline: Boolean, val fullSize: Boolean)

    // Sized in bytes, so a few full-size photos cannot crowd out every thumbnail.
    private val cache = object : LruCache<Key, ImageBitmap>(32 * 1024 * 1024) {
        override fun sizeOf(key: Key, value: ImageBitmap) = value.width * value.height * 4
    }

    fun peek(key: Key?): ImageBitmap? = key?.let { cache.get(it) }

    /** Decodes the photo off the main thread; null when it is missing or unreadable. */
    suspend fun load(key: Key): ImageBitmap? = peek(key) ?: withContext(Dispatchers.IO) {
        try {
            val bytes = if (key.inline) Base64.getDecoder().decode(key.source) else File(key.source).readBytes()
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            // Thumbnails are halved down to at most 512 pixels a side, full-size photos to 2048.
            val limit = if (key.fullSize) 2048 else 512
            var sample = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > limit) sample *= 2
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })
                ?.asImageBitmap()?.also { cache.put(key, it) }
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            null
        }
    }
}
