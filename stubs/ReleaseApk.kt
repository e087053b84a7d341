// A release of this app for the stand-in update server: src/main/AndroidManifest.xml and its
// resources packaged by aapt under another version, signed by apksigner (APK Signature Scheme
// v2/v3) with the key of stubs/release-signing.p12, the key the host installs the app with.
// Needs Debian's aapt, android-framework-res and apksigner.
package stubs

import java.io.File
import java.nio.file.Files
import java.security.KeyStore

object ReleaseApk {
    private val keystore = File("stubs/release-signing.p12")
    private const val PASSWORD = "standin"

    /** The DER bytes of the signing certificate (what Signature.toByteArray() gives on a device). */
    val certificate: ByteArray by lazy {
        KeyStore.getInstance("PKCS12").apply { keystore.inputStream().use { load(it, PASSWORD.toCharArray()) } }
            .getCertificate("release").encoded
    }

    val signerSha256: String get() = sha256Hex(certificate)

    /** The signed APK of this app's manifest with [versionCode] and [versionName]. */
    fun build(versionCode: Long, versionName: String): ByteArray {
        val dir = Files.createTempDirectory("release-apk").toFile()
        try {
            val apk = File(dir, "app.apk").path
            run("aapt", "package", "-f", "--replace-version", "--version-code", "$versionCode", "--version-name", versionName,
                "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res", "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk)
            run("apksigner", "sign", "--ks", keystore.path, "--ks-pass", "pass:$PASSWORD", "--v4-signing-enabled", "false", apk)
            return File(apk).readBytes()
        } finally {
            dir.deleteRecursively()
        }
    }

    private fun run(vararg command: String) {
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0) { "${command.first()} failed: $output" }
    }
}
