/*
 * Blocks or unblocks another user's account for an administrator. Under the shared storage lock,
 * it reads the snapshot, checks the caller, swaps in the target's updated profile and writes the
 * whole snapshot back, so no other account change lands between the read and the write.
 */
package com.valdetec.app.data

import kotlinx.coroutines.sync.withLock

internal suspend fun LocalUserAccounts.administratorSetBlocked(
    administratorId: String,
    userId: String,
    blocked: Boolean,
    reason: String?
) {
    // A whitespace-only reason becomes null, so "  " stores no reason.
    val cleanReason = reason?.trim()?.takeIf { it.isNotEmpty() }
    require((cleanReason?.length ?: 0) <= 2000)

    LocalUserAccounts.storageLock.withLock {
        val snapshot = read()
        snapshot.requireAdministratorAccount(administratorId)

        // An administrator cannot block or unblock their own account.
        require(userId != administratorId)

        val currentTarget = snapshot.accounts.firstOrNull { it.profile.id == userId }
            ?: error("Required value was null.")

        val updatedTarget = currentTarget.copy(
            profile = currentTarget.profile.copy(
                isBlocked = blocked,
                blockReason = if (blocked) cleanReason else null
            )
        )

        val updatedSnapshot = snapshot.copy(
            accounts = snapshot.accounts.map { account ->
                if (account.profile.id == userId) updatedTarget else account
            }
        )

        write(updatedSnapshot)
    }
}
