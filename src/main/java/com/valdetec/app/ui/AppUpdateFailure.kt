/*
 * Names the six ways an app update can fail.
 */
package com.valdetec.app.ui

enum class AppUpdateFailure {
    Connection,
    InvalidRelease,
    InvalidApk,
    Storage,
    InstallPermission,
    InstallerUnavailable
}
