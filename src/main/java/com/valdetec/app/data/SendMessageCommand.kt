/*
 * Takes the JSON command for sending a direct message from CommunitySync.
 */
package com.valdetec.app.data

import org.json.JSONObject

internal fun sendMessageCommand(message: DirectMessage): JSONObject = CommunitySync.sendCommand(message)
