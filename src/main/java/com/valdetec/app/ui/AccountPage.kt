/*
 * Names the three account screens: profile, registration and recovery.
 */
package com.valdetec.app.ui

internal enum class AccountPage { Profile, Registration, Recovery }
