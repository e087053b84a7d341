/*
 * Keeps a JSON index of installed catalogs, each with its revision, per-coin image filenames by
 * side, and release plans, stored atomically under catalog-cache. commit and remove build a copy,
 * write it to disk, then swap the volatile reference and bump version, a Compose state that
 * signals changes. Readers take the current reference once, so a concurrent write never mixes old
 * and new data within one call. A single instance comes from get.
 */
package com.valdetec.app.data

import android.content.Context
import android.util.AtomicFile
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import java.io.File
import java.io.FileNotFoundException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Names of cached catalog images: the basename of a public or administrator media path.
 */
internal val catalogImageFilename = Regex("[a-f0-9]{64}\\.(webp|jpg|png)")

class CatalogImageCache private constructor(context: Context) {
    // Uses external app storage when it is available and internal storage otherwise; check throws
    // if the directory cannot be created.
    val root = File(context.getExternalFilesDir(null) ?: context.filesDir, "catalog-cache")
        .apply { check(mkdirs() || isDirectory) }

    private val indexFile = AtomicFile(File(root, "images.json"))
    @Volatile
    private var catalogs = readIndex()
    // Raised after every successful write, so composables that read it recompose.
    var version by mutableIntStateOf(0)
        private set

    fun installedIds() = catalogs.keys().asSequence().toSet()
    fun installedRevisions(): Map<String, String> {
        // The local snapshot keeps the key list and the lookups on the same object even if commit
        // swaps catalogs in the meantime.
        val snapshot = catalogs
        return snapshot.keys().asSequence().associateWith { id ->
            snapshot.getJSONObject(id).getString("revision")
        }
    }
    fun imageFiles(id: String): Set<String> = catalogs.optJSONObject(id)
        ?.optJSONObject("images")
        ?.let { images -> images.keys().asSequence().flatMap { coinId -> images.getJSONObject(coinId).let { sides -> sides.keys().asSequence().map(sides::getString) } } }
        .orEmpty().toSet()
    fun referencedImageFiles(): Set<String> = catalogs.keys().asSequence().flatMap(::imageFiles).toSet()
    fun remove(id: String) {
        // Round-trips through a string to make a copy, leaving the object that other readers hold
        // untouched.
        val next = JSONObject(catalogs.toString()).apply { remove(id) }
        // Writing first means a failed write throws before the in-memory index changes.
        indexFile.writeAtomically(next.toString().toByteArray())
        catalogs = next
        version++
    }

    // A missing or unparsable index file starts out as an empty index.
    private fun readIndex(): JSONObject = try {
        indexFile.openRead().use { JSONObject(it.reader().readText()) }
    } catch (_: FileNotFoundException) {
        JSONObject()
    } catch (_: JSONException) {
        JSONObject()
    }

    fun imageName(coin: Coin, reverse: Boolean): String? {
        val filename = catalogs.optJSONObject(coin.catalogId)
            ?.optJSONObject("images")
            ?.optJSONObject(coin.id)
            ?.optString(if (reverse) "reverse" else "obverse")
        // A missing side yields an empty string, which fails the pattern and gives null; the
        // pattern also keeps path separators out of File(root, ...).
        return filename?.takeIf(catalogImageFilename::matches)
    }

    fun image(coin: Coin, reverse: Boolean): File? =
        imageName(coin, reverse)
            ?.let { File(root, it) }
            ?.takeIf(File::isFile)

    fun plans(): List<CoinReleasePlan> {
        val snapshot = catalogs
        return snapshot.keys().asSequence().flatMap { id ->
            val plans = snapshot.getJSONObject(id).optJSONArray("plans") ?: JSONArray()
            (0 until plans.length()).asSequence().map { index ->
                val plan = plans.getJSONObject(index)
                // The index keeps only year, updated and sourceUrl, so groups is always empty
                // here.
                CoinReleasePlan(
                    year = plan.getInt("year"),
                    updated = plan.optString("updated"),
                    sourceUrl = plan.optString("sourceUrl"),
                    groups = emptyList(),
                    catalogId = id,
                )
            }
        }.toList()
    }

    fun commit(bundle: CatalogPackage) {
        val next = JSONObject(catalogs.toString())
        // Replaces any earlier entry for this catalog id. Images keep only the path basename, so
        // media/x/abc.webp becomes abc.webp.
        next.put(bundle.catalog.catalog.id, JSONObject()
            .put("revision", bundle.catalog.revision)
            .put("images", JSONObject().also { all ->
                bundle.coins.forEach { coin ->
                    all.put(coin.coin.id, JSONObject().also { sides ->
                        coin.images.forEach { (side, path) ->
                            sides.put(side, path.substringAfterLast('/'))
                        }
                    })
                }
            })
            .put("plans", JSONArray().also { all -> bundle.plans.forEach { all.put(JSONObject().put("year", it.year).put("updated", it.updated).put("sourceUrl", it.sourceUrl)) } }))
        indexFile.writeAtomically(next.toString().toByteArray())
        catalogs = next
        version++
    }

    companion object {
        @Volatile private var instance: CatalogImageCache? = null
        /**
         * Uses double-checked locking on the volatile field; taking applicationContext keeps an
         * Activity from being held.
         */
        fun get(context: Context) = instance ?: synchronized(this) {
            instance ?: CatalogImageCache(context.applicationContext).also { instance = it }
        }
    }
}
