package com.valdetec.app.data

import java.io.IOException

/**
 * The downloaded APK does not match its release: size, digest, package, version or signers.
 */
class InvalidUpdateApk : IOException("Invalid update APK")
