package com.valdetec.app

import org.junit.runner.JUnitCore

object CommunityDriverMain {
    @JvmStatic
    fun main(args: Array<String>) {
        args.firstOrNull()?.let { System.setProperty("driver.steps", it) }
        val server = stubs.StubServer.start()
        System.setProperty("app.mycoins.api", server.url)
        System.setProperty("app.mycoins.updates", server.url)
        Thread {
            while (server.accounts.users.isEmpty()) Thread.sleep(100)
            val bob = OtherUser(server, "bob")
            println("BOB ${bob.id}")
            System.getProperty("bob.says")?.let { bob.send(server.accounts.users.keys.first(), it) }
        }.apply { isDaemon = true }.start()
        val result = JUnitCore.runClasses(Driver::class.java)
        result.failures.forEach { println("ERR ${it.message}") }
        server.stop()
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

class CommunityOne {
    @org.junit.Test
    fun run() {
        val result = JUnitCore().run(org.junit.runner.Request.method(CommunityTest::class.java, System.getenv("CT_METHOD")))
        result.failures.forEach { println("FAIL ${it.testHeader}: ${it.trace}") }
        check(result.wasSuccessful())
    }
}
