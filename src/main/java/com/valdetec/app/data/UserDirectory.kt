package com.valdetec.app.data

/**
 * Bundles public profiles, managed users and reports.
 */
data class UserDirectory(
    val profiles: Map<String, PublicUserProfile>,
    val managedUsers: Map<String, UserProfile>,
    val reports: List<UserReport>,
)
