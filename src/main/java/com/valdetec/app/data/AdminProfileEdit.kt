/*
 * Groups the name, email, optional photo, role and email-verified flag as one value.
 */
package com.valdetec.app.data

data class AdminProfileEdit(
    val name: String,
    val email: String,
    val photo: String?,
    val role: UserRole,
    val emailVerified: Boolean,
)
