/*
 * Builds the JSON message asking to remove the link with a target.
 */
package com.valdetec.app.data

import org.json.JSONObject

internal fun removeLinkPayload(targetId: String): JSONObject =
    JSONObject().put("type", "remove").put("targetId", targetId)
