package com.valdetec.app.data

/**
 * Visible only inside this file; bundles public profiles, managed users and reports.
 */
private data class UserDirectory(
    val profiles: Map<String, PublicUserProfile>,
    val managedUsers: Map<String, UserProfile>,
    val reports: List<UserReport>,
)
