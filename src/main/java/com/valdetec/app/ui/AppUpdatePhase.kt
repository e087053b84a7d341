/*
 * Names the six update phases; AppUpdateState starts at Idle.
 */
package com.valdetec.app.ui

enum class AppUpdatePhase {
    Idle,
    Checking,
    Current,
    Available,
    Downloading,
    Ready
}
