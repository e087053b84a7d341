/*
 * Runs one message merge as a callable object; the caller writes the state and attachment map it
 * mutates.
 */
package com.valdetec.app.data

import org.json.JSONObject

internal class PendingWorkMerge(
    private val sync: CommunitySync,
    private val owner: String,
    private val received: List<JSONObject>,
    private val state: JSONObject,
    private val downloads: MutableMap<String, JSONObject>,
) {
    suspend operator fun invoke() {
        sync.mergeMessages(owner, received, state, downloads)
    }
}
