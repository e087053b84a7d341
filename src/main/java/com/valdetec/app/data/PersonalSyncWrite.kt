/*
 * Turns the mirror's server copy and its materialized id set into one JSON object, then writes it
 * to the owner's file on the IO dispatcher.
 */
package com.valdetec.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** Persists the mirror as JSON to the owner's file. */
internal suspend fun PersonalSync.write(mirror: PersonalMirror, owner: String) = withContext(Dispatchers.IO) {
    val data = JSONObject()
        .put("server", mirror.copy.json())
        .put("materialized", JSONArray(mirror.materialized.toList()))
    // The JSON text is encoded as UTF-8 bytes before it is written.
    file(owner).writeAtomically(data.toString().toByteArray(Charsets.UTF_8))
}
