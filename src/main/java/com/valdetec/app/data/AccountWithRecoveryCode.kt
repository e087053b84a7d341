/*
 * Holds a user profile and a recovery code string together as one value.
 */
package com.valdetec.app.data

data class AccountWithRecoveryCode(
    val user: UserProfile,
    val code: String,
)
