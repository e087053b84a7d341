/*
 * Signs a user in by identifier and password, and records their email as the signed-in one in
 * storage. An unknown identifier and a wrong password raise the same InvalidCredentials problem.
 * The blocked check follows the password check, so blocked status is shown only to someone who
 * knows the password.
 */
package com.valdetec.app.data

import kotlinx.coroutines.sync.withLock

internal suspend fun LocalUserAccounts.signIn(
    identifier: String,
    password: String
): UserProfile {
    val cleanIdentifier = identifier.trim()
    if (cleanIdentifier.isEmpty()) throw AccountException(AccountProblem.MissingIdentifier)
    if (password.isEmpty()) throw AccountException(AccountProblem.MissingPassword)

    LocalUserAccounts.storageLock.withLock {
        val snapshot = read()
        val account = snapshot.findAccount(cleanIdentifier)
            ?: throw AccountException(AccountProblem.InvalidCredentials)

        if (!account.matchesPassword(password)) {
            throw AccountException(AccountProblem.InvalidCredentials)
        }
        if (account.profile.isBlocked) {
            throw AccountException(AccountProblem.Blocked)
        }

        write(
            snapshot.copy(signedInEmail = account.profile.email)
        )

        return account.profile
    }
}
