package com.valdetec.app.data

/** Release channel with its server path and the version-name pattern it accepts. */
enum class AppReleaseChannel(
    val path: String,
    private val versionPattern: Regex,
) {
    Release("release", Regex("[0-9]+\\.[0-9]+\\.[0-9]+")),
    Debug("debug", Regex("[0-9]+\\.[0-9]+\\.[0-9]+-beta")),
    ;

    /**
     * matches needs the whole string: 1.2.3 fits Release, and 1.2.3-beta only Debug.
     */
    fun acceptsVersionName(version: String): Boolean = versionPattern.matches(version)
}
