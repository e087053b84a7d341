package com.valdetec.app.data

/**
 * Profile of a user with its [role] and blocking state.
 */
data class UserProfile(
    val id: String,
    val email: String,
    val username: String,
    val name: String,
    val photo: String? = null,
    val role: UserRole = UserRole.User,
    val isBlocked: Boolean = false,
    val blockReason: String? = null,
    /** Whether the email address is confirmed. Defaults to `true` only for administrators. */
    val emailVerified: Boolean = role == UserRole.Administrator,
) {
    /** Administrators count as confirmed regardless of [emailVerified]. */
    val isEmailConfirmed: Boolean get() = emailVerified || role == UserRole.Administrator
}

/** The same user as others see it: without email and block reason. */
fun UserProfile.publicProfile() = PublicUserProfile(id, username, name, photo, role, isBlocked, emailVerified)
