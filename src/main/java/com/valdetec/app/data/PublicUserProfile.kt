/*
 * A user's public profile with role, block and e-mail verification flags.
 */
package com.valdetec.app.data

data class PublicUserProfile(
    val id: String,
    val username: String,
    val name: String,
    val photo: String?,
    val role: UserRole,
    val isBlocked: Boolean = false,
    val emailVerified: Boolean = role == UserRole.Administrator
) {
    // Administrators always count as having a confirmed e-mail.
    val isEmailConfirmed: Boolean
        get() = emailVerified || role == UserRole.Administrator
}
