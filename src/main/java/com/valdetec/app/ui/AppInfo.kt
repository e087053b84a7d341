/*
 * Pairs an optional version name with a build date string.
 */
package com.valdetec.app.ui

data class AppInfo(
    val version: String?,
    val buildDate: String
)
