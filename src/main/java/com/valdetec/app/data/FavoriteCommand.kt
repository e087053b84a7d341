/*
 * Builds the JSON command that sets or clears the viewer's favorite mark on targetId.
 */
package com.valdetec.app.data

import org.json.JSONObject

internal fun favoriteCommand(targetId: String, favorite: Boolean): JSONObject =
    JSONObject()
        .put("type", "favorite")
        .put("targetId", targetId)
        .put("favorite", favorite)
