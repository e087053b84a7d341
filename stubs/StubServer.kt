// Stand-in for the app's backend HTTP API and update server, which can't be had: one in-memory world
// (accounts, catalogs, suggestions, community, collections, app releases) served on 127.0.0.1.
// Its catalogs come from stubs/seed.json (or the file named by the system property "stubs.seed").
// Run standalone with: java -cp <classes>:<kotlin-stdlib>:<android-all> stubs.StubServerKt [port]
package stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.concurrent.Executors
import org.json.JSONObject

class StubServer private constructor(port: Int, seed: JSONObject) {
    val accounts = Accounts(SecureRandom())
    val catalogs = Catalogs(accounts).apply { load(seed) }
    val suggestions = Suggestions(accounts, catalogs)
    val community = Community(accounts, suggestions)
    val collections = Collections(accounts, catalogs)
    val updates = Updates()
    private val router = Router()
    private var executor = Executors.newCachedThreadPool { task -> Thread(task, "stub-server").apply { isDaemon = true } }
    private var http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    val url = "http://127.0.0.1:${http.address.port}"

    init {
        accounts.onDelete = { id ->
            community.forget(id)
            collections.copies.remove(id)
        }
        accounts.routes(router)
        catalogs.routes(router)
        suggestions.routes(router)
        community.routes(router)
        collections.routes(router)
        updates.routes(router)
        serve()
    }

    private fun serve() {
        http.createContext("/") { router.handle(it, this) }
        http.executor = executor
        http.start()
    }

    /** Offers an APK on a channel ("release" or "debug"); returns the manifest entry. */
    fun publishRelease(
        channel: String, versionCode: Long, versionName: String, apk: ByteArray, signerSha256: String,
        minSdk: Int = 26, notes: String = "",
    ): JSONObject = synchronized(this) {
        updates.publish(Release(channel, versionCode, versionName, apk, signerSha256, minSdk, notes))
    }

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
    }

    /** After [stop], serves the same state on the same port again, as a restarted server does. */
    fun restart() {
        executor = Executors.newCachedThreadPool { task -> Thread(task, "stub-server").apply { isDaemon = true } }
        http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), url.substringAfterLast(':').toInt()), 0)
        serve()
    }

    companion object {
        fun start(port: Int = 0): StubServer =
            StubServer(port, JSONObject(File(System.getProperty("stubs.seed") ?: "stubs/seed.json").readText()))
    }
}

fun main(args: Array<String>) {
    val server = StubServer.start(args.firstOrNull()?.toInt() ?: 0)
    println("Stand-in backend on ${server.url}")
}
