/*
 * Resets a password with the account's recovery code, then issues a fresh code through
 * replaceRecoveryCode. Input checks run before the shared storage lock is taken, and the lookup,
 * code check and write all happen under it.
 */
package com.valdetec.app.data

import java.security.MessageDigest

import kotlinx.coroutines.sync.withLock

internal suspend fun LocalUserAccounts.recover(
    identifier: String,
    code: String,
    password: String,
    confirmation: String
): AccountWithRecoveryCode {
    val cleanIdentifier = identifier.trim()
    if (cleanIdentifier.isEmpty()) throw AccountException(AccountProblem.MissingIdentifier)

    validateNewPassword(password, confirmation)

    LocalUserAccounts.storageLock.withLock {
        val snapshot = read()

        // An unknown identifier raises the same problem as a wrong code, and blocked status is
        // revealed only after the code matches.
        val account = snapshot.findAccount(cleanIdentifier)
            ?: throw AccountException(AccountProblem.InvalidRecoveryCode)

        val expectedHash = hashRecoveryCode(code.trim())
        if (!MessageDigest.isEqual(account.recoveryHash, expectedHash)) {
            throw AccountException(AccountProblem.InvalidRecoveryCode)
        }

        if (account.profile.isBlocked) throw AccountException(AccountProblem.Blocked)

        return replaceRecoveryCode(snapshot, account.withPassword(password))
    }
}
