/*
 * Profile edit values; photo may be null, passwords come as three strings.
 */
package com.valdetec.app.data

data class ProfileEdit(
    val name: String,
    val email: String,
    val photo: String?,
    val currentPassword: String,
    val newPassword: String,
    val confirmation: String
)
