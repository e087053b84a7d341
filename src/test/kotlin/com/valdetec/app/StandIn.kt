package com.valdetec.app

import com.valdetec.app.data.AppData
import com.valdetec.app.data.CatalogImageCache
import java.net.ServerSocket
import org.junit.rules.ExternalResource
import stubs.StubServer

/**
 * Test host: a fresh stand-in server for each test, the app pointed at it through its settings,
 * and fresh process-wide singletons (AppData, CatalogImageCache), which Robolectric's reused sandbox
 * would keep.
 */
class StandIn : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer.start(port)
        System.setProperty("app.mycoins.api", server.url)
        System.setProperty("app.mycoins.updates", server.url)
        forgetAppData()
    }

    override fun after() {
        forgetAppData()
        server.stop()
    }

    private fun forgetAppData() {
        for (singleton in listOf(AppData::class.java, CatalogImageCache::class.java)) {
            singleton.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    private companion object {
        /** One port for the whole run: BuildConfig reads the address once per (reused) sandbox (so pom.xml turns off http.keepAlive). */
        val port: Int by lazy { ServerSocket(0).use { it.localPort } }
    }
}
