/*
 * Builds the JSON respond message carrying the target id and accept flag.
 */
package com.valdetec.app.data

import org.json.JSONObject

internal fun respondPayload(targetId: String, accept: Boolean): JSONObject =
    JSONObject().put("type", "respond").put("targetId", targetId).put("accept", accept)
