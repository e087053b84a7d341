/*
 * Creates a self-registered account, stores it and signs it in, returning the profile with its
 * recovery code in plain form. Username, email and name are cleaned before the storage lock is
 * taken. The uniqueness and password checks, the hashing and the write all happen under the lock,
 * so the uniqueness check and the write see the same snapshot.
 */
package com.valdetec.app.data

import java.util.UUID

import kotlinx.coroutines.sync.withLock

internal suspend fun LocalUserAccounts.register(
    registration: AccountRegistration
): AccountWithRecoveryCode {
    val cleanUsername = registration.username.trim()
    if (cleanUsername.isEmpty()) throw AccountException(AccountProblem.MissingUsername)

    val cleanEmail = normalizeEmail(registration.email)
    val cleanName = requireName(registration.name)

    // Self-registered accounts always receive the user role.
    val role = UserRole.User

    val profile = UserProfile(
        id = UUID.randomUUID().toString(),
        email = cleanEmail,
        username = cleanUsername,
        name = cleanName,
        role = role,
        emailVerified = role == UserRole.Administrator
    )

    LocalUserAccounts.storageLock.withLock {
        val snapshot = read()

        snapshot.requireUniqueIdentifiers(
            username = cleanUsername,
            email = cleanEmail,
            offerRecovery = true
        )

        validateNewPassword(registration.password, registration.confirmation)

        val recoveryCode = newRecoveryCode()
        // Each account gets a new 16-byte salt from random, which feeds its password hash.
        val salt = ByteArray(16).also(random::nextBytes)
        val storedAccount = LocalUserAccounts.StoredAccount(
            profile = profile,
            salt = salt,
            passwordHash = hashPassword(registration.password, salt),
            recoveryHash = hashRecoveryCode(recoveryCode)
        )

        // Setting signedInEmail to the new profile's email signs the new account in.
        val updatedSnapshot = LocalUserAccounts.AccountSnapshot(
            accounts = snapshot.accounts + storedAccount,
            signedInEmail = profile.email
        )
        write(updatedSnapshot)

        return AccountWithRecoveryCode(user = profile, code = recoveryCode)
    }
}
