/*
 * Contract for account management as suspending calls: session lookup, registration, sign-in and
 * sign-out, profile edits, email verification, recovery codes, and administrator actions on other
 * users. Registration, recovery-code creation and recovery return the account together with a
 * recovery code, and administrator calls take the acting administrator's id.
 */
package com.valdetec.app.data

import kotlinx.coroutines.flow.StateFlow

interface UserAccounts {
    val changes: StateFlow<Long>
    suspend fun signedInUser(): UserProfile?
    suspend fun register(registration: AccountRegistration): AccountWithRecoveryCode
    suspend fun signIn(identifier: String, password: String): UserProfile
    suspend fun signOut()
    suspend fun updateProfile(edit: ProfileEdit): UserProfile
    suspend fun publicProfiles(userId: String): List<PublicUserProfile>
    suspend fun administratorUsers(administratorId: String): List<UserProfile>
    suspend fun administratorEditUser(administratorId: String, userId: String, edit: AdminProfileEdit)
    suspend fun administratorSetBlocked(administratorId: String, userId: String, blocked: Boolean, reason: String? = null)
    suspend fun administratorDeleteUser(administratorId: String, userId: String, password: String)
    /**
     * Default check built on two other members: requireSignedIn runs first for the given id, then
     * the current signed-in user is fetched, and a null user or an unconfirmed email both end in
     * EmailNotVerified.
     */
    suspend fun requireVerified(userId: String) {
        requireSignedIn(userId)
        val user = signedInUser()
        if (user?.isEmailConfirmed != true) {
            throw AccountException(AccountProblem.EmailNotVerified)
        }
    }
    suspend fun sendVerificationEmail(): UserProfile
    suspend fun createRecoveryCode(password: String): AccountWithRecoveryCode
    suspend fun recover(identifier: String, code: String, password: String, confirmation: String): AccountWithRecoveryCode
    suspend fun deleteProfile(password: String)
    suspend fun requireSignedIn(userId: String)
    suspend fun requireAdministrator(userId: String)
}
