package com.valdetec.app.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * Throws JSONException if any element is not an object.
 */
internal fun JSONArray.objects(): List<JSONObject> = (0 until length()).map(this::getJSONObject)
private fun JSONArray.strings(): List<String> = (0 until length()).map(this::getString)

/**
 * Throws JSONException if a required field is missing or mistyped; replyToId becomes null when
 * absent or JSON null.
 */
private fun JSONObject.directMessage(): DirectMessage =
    DirectMessage(
        getString("id"),
        getString("senderId"),
        getString("recipientId"),
        getString("text"),
        getLong("createdAt"),
        getBoolean("read"),
        optJSONObject("coinReference")?.toString(),
        getBoolean("delivered"),
        optJSONObject("attachment")?.toString()?.let { MessageAttachment.decode(it) }?.encode(),
        if (isNull("replyToId")) null else getString("replyToId"),
    )
