/*
 * Immutable account screen snapshot: current user, busy flag, optional error resource, recovery
 * identifier and code, and whether a verification email went out.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.UserProfile

import org.jetbrains.compose.resources.StringResource

data class AccountState(
    val user: UserProfile? = null,
    val busy: Boolean = false,
    val errorMessage: StringResource? = null,
    val recoveryIdentifier: String? = null,
    val recoveryCode: String? = null,
    val verificationEmailSent: Boolean = false,
)
