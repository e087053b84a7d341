package com.valdetec.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The local steps of an administrator deleting another user: clears the removed
 * user's stored session, drops them from the loaded profiles and managed users,
 * and forgets them locally.
 */
internal suspend fun ServerUserAccounts.administratorDeleteUserSteps(userId: String) {
    // Only the session save runs on the IO dispatcher; the list updates run on the caller's
    // context.
    withContext(Dispatchers.IO) { sessions.save(userId, null) }
    // An id not in the list leaves it unchanged.
    profiles = profiles.filter { it.id != userId }
    managed = managed.filter { it.id != userId }
    local.forgetServerUser(userId)
}
