// Stand-in for the app's update server, which can't be had: the newest release per channel
// (/v1/app-updates/{channel}) and its APK bytes (/v1/app-updates/{channel}/apk/{sha256}).
// Empty until a caller publishes a release.
package stubs

import org.json.JSONObject

class Release(val channel: String, val versionCode: Long, val versionName: String, val apk: ByteArray,
    val signerSha256: String, val minSdk: Int, val notes: String) {
    val sha256 = sha256Hex(apk)

    fun json(): JSONObject = JSONObject().put("applicationId", "app.mycoins").put("channel", channel)
        .put("versionCode", versionCode).put("versionName", versionName).put("sizeBytes", apk.size.toLong())
        .put("sha256", sha256).put("downloadPath", "/v1/app-updates/$channel/apk/$sha256").put("releaseNotes", notes)
        .put("minSdk", minSdk).put("signerSha256", signerSha256)
}

class Updates {
    val releases = mutableListOf<Release>()

    /** Publishes an APK on "release" or "debug"; the highest versionCode of a channel is offered. */
    fun publish(release: Release): JSONObject {
        require(release.channel == "release" || release.channel == "debug")
        require(release.versionName.matches(Regex(if (release.channel == "debug") """\d+\.\d+\.\d+-beta""" else """\d+\.\d+\.\d+""")))
        require(release.versionCode >= 1 && release.minSdk >= 26 && release.apk.isNotEmpty() && release.notes.length <= 12_000)
        require(release.signerSha256.matches(Regex("[a-f0-9]{64}")))
        releases += release
        return release.json()
    }

    fun routes(router: Router) {
        router.on("GET", "/v1/app-updates/{}") { call ->
            val channel = call.args[0].takeIf { it == "release" || it == "debug" } ?: throw Failure(404, "not_found")
            JSONObject().put("release", releases.filter { it.channel == channel }.maxByOrNull { it.versionCode }?.json() ?: JSONObject.NULL)
        }
        router.on("GET", "/v1/app-updates/{}/apk/{}") { call ->
            val release = releases.lastOrNull { it.channel == call.args[0] && it.sha256 == call.args[1] } ?: throw Failure(404, "not_found")
            Reply(200, release.apk, "application/vnd.android.package-archive")
        }
    }
}
