/*
 * Fetches a channel's release manifest, validates it into an AppRelease, encodes releases back to
 * JSON and streams the APK to a file while hashing it. decode and encode use the same keys, so
 * encoded output decodes again for the same channel. download writes into whatever file it is
 * given. It throws InvalidUpdateApk, UpdateStorageFailure or IOException, and it does not delete
 * the target on failure.
 */
package com.valdetec.app.data

import android.os.Build
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

internal class AppUpdateTransport(baseUrl: String, private val channel: AppReleaseChannel) {
    private val origin = baseUrl.trimEnd('/')
    private val manifestPath = "/v1/app-updates/${channel.path}"

    suspend fun latest(): AppRelease? {
        val response = AndroidCatalogHttp(origin).get(manifestPath)
        // The size limit is checked after the whole body has been fetched.
        if (response.size > 64 * 1024) throw InvalidAppRelease()
        // A missing or non-object "release" yields null, meaning no update. A body that is not
        // JSON throws JSONException here, outside decode's catch.
        return decode(JSONObject(String(response)).optJSONObject("release"))
    }

    fun decode(value: JSONObject?): AppRelease? {
        if (value == null) return null
        try {
            val sha256 = value.getString("sha256")
            val downloadPath = value.getString("downloadPath")
            val sizeBytes = value.getLong("sizeBytes")
            val versionCode = value.getLong("versionCode")
            val versionName = value.getString("versionName")
            val minimum = value.getInt("minSdk")
            val releaseNotes = value.getString("releaseNotes")
            val signerSha256 = value.getString("signerSha256")
            // downloadPath must be exactly manifestPath + "/apk/" + sha256, which ties the URL to
            // the content hash. The size must lie within 1..MAX_BYTES, and minSdk must be at least
            // O (26).
            if (value.getString("applicationId") != "app.mycoins" ||
                value.getString("channel") != channel.path ||
                !sha256.matches(Regex("[a-f0-9]{64}")) ||
                downloadPath != "$manifestPath/apk/$sha256" ||
                sizeBytes !in 1..MAX_BYTES ||
                versionCode < 1 ||
                minimum < Build.VERSION_CODES.O ||
                !channel.acceptsVersionName(versionName) ||
                releaseNotes.length > 12_000 ||
                !signerSha256.matches(Regex("[a-f0-9]{64}"))
            ) throw InvalidAppRelease()
            return AppRelease(versionCode, versionName, sizeBytes, sha256, downloadPath, releaseNotes, minimum, channel, signerSha256)
        } catch (error: JSONException) {
            throw InvalidAppRelease()
        }
    }

    fun encode(release: AppRelease): String = JSONObject()
        .put("applicationId", "app.mycoins")
        .put("channel", channel.path)
        .put("versionCode", release.versionCode)
        .put("versionName", release.versionName)
        .put("sizeBytes", release.sizeBytes)
        .put("sha256", release.sha256)
        .put("downloadPath", release.downloadPath)
        .put("releaseNotes", release.releaseNotes)
        .put("minSdk", release.minSdk)
        .put("signerSha256", release.signerSha256)
        .toString()

    suspend fun download(
        release: AppRelease,
        target: File,
        progress: (Long) -> Unit,
    ) = withContext(Dispatchers.IO) {
        val connection = (URI(origin + release.downloadPath).toURL().openConnection() as? HttpURLConnection)
            ?: throw InvalidAppRelease()
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 15_000
            // Redirects are not followed, so a 3xx reply fails the HTTP_OK check below.
            connection.instanceFollowRedirects = false
            connection.setRequestProperty("Accept", "application/vnd.android.package-archive")
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("Update download HTTP ${connection.responseCode}")
            }
            // contentLengthLong is -1 when the length is unknown, so a response without a length
            // also fails.
            if (connection.contentLengthLong != release.sizeBytes) throw InvalidUpdateApk()
            val digest = newSha256()
            connection.inputStream.use { input ->
                try {
                    FileOutputStream(target)
                } catch (error: IOException) {
                    throw UpdateStorageFailure(error)
                }.use { output ->
                    val buffer = ByteArray(64 * 1024)
                    var copied = 0L
                    var reported = 0L
                    while (true) {
                        // Cancellation throws here between chunks, and the finally block still
                        // disconnects.
                        currentCoroutineContext().ensureActive()
                        val read = input.read(buffer)
                        if (read < 0) break
                        copied += read
                        // Stops an over-long body as soon as it passes the expected size.
                        if (copied > release.sizeBytes) throw InvalidUpdateApk()
                        try {
                            output.write(buffer, 0, read)
                        } catch (error: IOException) {
                            throw UpdateStorageFailure(error)
                        }
                        digest.update(buffer, 0, read)
                        // Report progress every 256 KiB and once at the end.
                        if (copied - reported >= 256L * 1024 || copied == release.sizeBytes) {
                            progress(copied)
                            reported = copied
                        }
                    }
                    // A short body or a hash mismatch is rejected after the copy finishes.
                    if (copied != release.sizeBytes || toHex(digest.digest()) != release.sha256) {
                        throw InvalidUpdateApk()
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        /**
         * 300 MiB, the upper bound decode allows for sizeBytes.
         */
        const val MAX_BYTES = 300L * 1024 * 1024
    }
}
