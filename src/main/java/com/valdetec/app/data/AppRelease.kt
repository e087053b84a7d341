/*
 * Describes one published app build, with its hashes, download path, minimum SDK and channel.
 */
package com.valdetec.app.data

data class AppRelease(
    val versionCode: Long,
    val versionName: String,
    val sizeBytes: Long,
    val sha256: String,
    val downloadPath: String,
    val releaseNotes: String,
    val minSdk: Int,
    val channel: AppReleaseChannel,
    val signerSha256: String,
)
