package com.valdetec.app.data

import org.json.JSONObject

internal class InvitePayload(
    private val targetId: String
) {
    /**
     * Builds the JSON invite command for the given target id.
     */
    operator fun invoke(): JSONObject = JSONObject()
        .put("type", "invite")
        .put("targetId", targetId)
}
