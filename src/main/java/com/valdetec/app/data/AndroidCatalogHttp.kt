/*
 * Performs the app's HTTP calls against one fixed origin, and only for the health check, /v1/ API
 * paths and hashed media files. The request method suspends the caller while a worker coroutine on
 * the IO dispatcher sends any body, reads the status and copies the reply into memory under a size
 * cap that depends on the path. The get method wraps request and accepts only status 200.
 * Cancelling the caller cancels the worker and disconnects the connection.
 */
package com.valdetec.app.data

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URI
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class AndroidCatalogHttp(baseUrl: String) : ApiTransport {
    private val origin: String
    init { val normalized = baseUrl.trimEnd('/'); val parsed = URI(normalized); require(parsed.scheme in setOf("https", "http") && parsed.host != null && parsed.userInfo == null); require(parsed.rawQuery == null && parsed.rawFragment == null && parsed.path.isNullOrEmpty()); origin = normalized }

    /**
     * Any other status, including other 2xx codes, throws IllegalStateException.
     */
    override suspend fun get(path: String): ByteArray { val response = request("GET", path); check(response.status == 200) { "Catalog HTTP ${response.status}" }; return response.body }
    override suspend fun request(method: String, path: String, body: ByteArray?, token: String?): ApiResponse = suspendCancellableCoroutine { continuation ->
        // Only the health check, the API and content-addressed catalog media may be requested.
        require(path == "/health" || path.startsWith("/v1/") || path.matches(Regex("""/media/[a-f0-9]{64}\.(webp|jpg)""")))
        // These two flags choose both the Accept header and the size limit below.
        val publicCatalogMedia = path.startsWith("/media/")
        val privateFullMedia = path.startsWith("/v1/admin/catalog-media/")
        val connection = (URI(origin + path).toURL().openConnection() as HttpURLConnection)
        // The worker runs in the caller's context, switched to IO. Any failure resumes the caller
        // with that exception only while the continuation is still active.
        val job = CoroutineScope(continuation.context).launch(Dispatchers.IO) { try {
            connection.apply { connectTimeout = 10_000; readTimeout = 20_000; instanceFollowRedirects = false; requestMethod = method; token?.let { setRequestProperty("Authorization", "Bearer $it") }; setRequestProperty("Accept", if (publicCatalogMedia) "image/webp, image/jpeg" else if (privateFullMedia) "image/png, image/webp" else "application/json"); if (body != null) { doOutput = true; setRequestProperty("Content-Type", if (path.startsWith("/v1/community/attachments/")) "application/octet-stream" else "application/json; charset=utf-8"); setFixedLengthStreamingMode(body.size); outputStream.use { it.write(body) } } }
            val status = connection.responseCode
            // The limits are 25 MiB for attachments, 8 MiB for media and 12 MiB for everything
            // else.
            val limit = if (path.startsWith("/v1/community/attachments/")) 25 * 1024 * 1024 else if (publicCatalogMedia || privateFullMedia) 8 * 1024 * 1024 else 12 * 1024 * 1024
            // An unknown length is reported as -1, so that case passes here and the read loop
            // enforces the limit instead.
            require(connection.contentLengthLong <= limit)
            // errorStream may be null; checkNotNull below turns that into an exception.
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            // ensureActive stops the copy between 32 KiB chunks after cancellation. The running
            // total is checked before each write.
            val receivedBody = stream.use { input -> val source = checkNotNull(input); val output = ByteArrayOutputStream(); val buffer = ByteArray(32 * 1024); while (true) { ensureActive(); val count = source.read(buffer); if (count < 0) break; require(output.size() + count <= limit); output.write(buffer, 0, count) }; output.toByteArray() }
            continuation.resume(ApiResponse(status, receivedBody))
        } catch (error: Exception) { if (continuation.isActive) continuation.resumeWithException(error) } finally { try { connection.disconnect() } catch (_: Exception) {} } }
        // Cancelling the caller stops the worker and closes the connection off the caller's thread.
        continuation.invokeOnCancellation { job.cancel(); CoroutineScope(Dispatchers.IO).launch { try { connection.disconnect() } catch (_: Exception) {} } }
    }
}
