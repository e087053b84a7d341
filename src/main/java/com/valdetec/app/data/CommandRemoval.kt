/*
 * Deletes a command from the owner's synced state by its id and writes the whole state back.
 */
package com.valdetec.app.data

import org.json.JSONArray
import org.json.JSONObject

internal class CommandRemoval(
    private val state: JSONObject,
    private val sync: CommunitySync,
    private val owner: String,
    private val command: JSONObject,
) {
    suspend operator fun invoke() {
        // Every entry sharing that id is dropped; a miss still rewrites the state.
        val commands = state.getJSONArray("commands")
            .objects()
            .filter { it.getString("id") != command.getString("id") }
        state.put("commands", JSONArray(commands))
        sync.write(owner, state)
    }
}
