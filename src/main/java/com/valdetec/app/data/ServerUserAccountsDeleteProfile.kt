package com.valdetec.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The local steps of deleting the owner's profile: clears the owner's stored session,
 * empties the loaded profiles and managed users, and forgets the owner locally.
 */
internal suspend fun ServerUserAccounts.deleteProfileSteps(owner: String) {
    withContext(Dispatchers.IO) { sessions.save(owner, null) }
    // Every loaded profile and managed user is dropped, not only the owner's entry.
    profiles = emptyList()
    managed = emptyList()
    local.forgetServerUser(owner)
}
