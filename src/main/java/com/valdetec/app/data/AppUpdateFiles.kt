/*
 * Manages the cache of downloaded update APKs: it decides whether a release can be installed,
 * names partial and finished files, checks free space before a download, verifies a finished file
 * and prunes stale ones. Package info for the installed app is read once at construction. Its
 * version code and signing certificate hashes are the baseline that accepts, verify and
 * cleanupInstalled compare each release against. prepare returns the partial path, while verify
 * checks whatever file it is given.
 */
package com.valdetec.app.data

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.pm.PackageInfoCompat
import java.io.File
import java.io.IOException

internal class AppUpdateFiles(private val context: Context) {
    private val root = File(context.cacheDir, CACHE_DIR)
    private val manager = context.packageManager
    /**
     * Picks the signing-info request flag by SDK level, and signatures reads the matching field
     * for the same level.
     */
    private val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        PackageManager.GET_SIGNING_CERTIFICATES
    } else {
        @Suppress("DEPRECATION")
        PackageManager.GET_SIGNATURES
    }
    private val installed = manager.getPackageInfo(context.packageName, flags)
    val installedCode = PackageInfoCompat.getLongVersionCode(installed)

    /**
     * True only if the release's signer hash is one of the installed certificate hashes and this
     * device meets the release's minSdk.
     */
    fun accepts(release: AppRelease) =
        signatures(installed).contains(release.signerSha256) && release.minSdk <= Build.VERSION.SDK_INT

    /**
     * For example, versionCode 42 and hash h give "42-h.apk", and partial gives
     * "pending-42-h.apk"; both forms match the cleanup pattern.
     */
    fun apk(release: AppRelease) = File(root, "${release.versionCode}-${release.sha256}.apk")

    fun partial(release: AppRelease) = File(root, "pending-${release.versionCode}-${release.sha256}.apk")

    fun prepare(release: AppRelease): File {
        if (!root.isDirectory && !root.mkdirs()) throw UpdateStorageFailure(IOException("Cannot create update cache"))
        // Requires the release size plus 8 MiB of headroom, so a 50 MiB release needs 58 MiB
        // usable.
        if (root.usableSpace < release.sizeBytes + 8L * 1024 * 1024) {
            throw UpdateStorageFailure(IOException("Insufficient storage"))
        }
        return partial(release)
    }

    @Suppress("DEPRECATION")
    fun verify(file: File, release: AppRelease) {
        // The length check runs first, so a file of the wrong size is rejected without hashing it.
        if (!file.isFile || file.length() != release.sizeBytes) throw InvalidUpdateApk()
        val digest = newSha256()
        file.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        if (toHex(digest.digest()) != release.sha256) throw InvalidUpdateApk()
        val archive = manager.getPackageArchiveInfo(
            file.absolutePath,
            flags or PackageManager.GET_SIGNATURES,
        ) ?: throw InvalidUpdateApk()
        // The archive must match the release's package, version code, version name and minSdk, and
        // it must be newer than the installed version. Its signer set must be non-empty and
        // identical to the installed one.
        if (archive.packageName != context.packageName ||
            PackageInfoCompat.getLongVersionCode(archive) != release.versionCode ||
            archive.versionName != release.versionName ||
            archive.applicationInfo?.minSdkVersion != release.minSdk ||
            release.minSdk > Build.VERSION.SDK_INT ||
            release.versionCode <= installedCode ||
            signatures(archive).isEmpty() ||
            signatures(archive) != signatures(installed)
        ) throw InvalidUpdateApk()
    }

    /**
     * Each certificate becomes a SHA-256 hex string in a set; missing signing info yields an empty
     * set.
     */
    private fun signatures(info: PackageInfo): Set<String> {
        val certificates = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.signingInfo?.apkContentsSigners
        } else {
            @Suppress("DEPRECATION")
            info.signatures
        }.orEmpty()
        return certificates.map { sha256Hex(it.toByteArray()) }.toSet()
    }

    fun discard(file: File) {
        if (file.exists() && !file.delete()) Log.w("AppUpdates", "Cannot delete update temporary file")
    }

    // Removes cached APKs for versions already installed or older than a week.
    fun cleanupInstalled() {
        // If the directory is missing, listFiles gives null and nothing happens; files whose names
        // don't match the pattern are never deleted.
        root.listFiles()?.forEach { file ->
            val code = Regex("(?:pending-)?(\\d+)-[a-f0-9]{64}\\.apk")
                .matchEntire(file.name)?.groupValues?.get(1)?.toLongOrNull()
            if (code != null && (code <= installedCode || System.currentTimeMillis() - file.lastModified() > 7L * 24 * 60 * 60 * 1000)) discard(file)
        }
    }

    private companion object {
        const val CACHE_DIR = "app-updates"
    }
}
