/*
 * Loads the friend links of a given user from the server and stores them for the signed-in owner.
 * The network request runs without any lock. The database update then runs under `changes`, after
 * the account is checked again, in one Room transaction.
 */
package com.valdetec.app.data

import androidx.room.withTransaction
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

internal suspend fun CommunitySync.fetchFriendLinks(target: String, owner: String) {
    // The target must be a canonical UUID before it goes into the request path.
    require(UUID.fromString(target).toString() == target)
    val reply = JSONObject(accounts.callFor(owner, "/v1/users/$target/friends").toString())
    val rows = reply.getJSONArray("links").objects().map { json ->
        FriendLink(
            json.getString("pairId"),
            json.getString("firstId"),
            json.getString("secondId"),
            json.getString("senderId"),
            json.getString("status"),
            json.getLong("updatedAt"),
        )
    }
    // The same lock as the state-file edits keeps this update from interleaving with a refresh
    // merge.
    changes.withLock {
        // Discard the fetched links if another account signed in meanwhile.
        if (accounts.signedInUser()?.id != owner) {
            throw CancellationException("Account changed")
        }
        database.withTransaction {
            RefreshFriendsSyncStep(rows, this@fetchFriendLinks, target, owner).run()
        }
    }
}
