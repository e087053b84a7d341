/*
 * Builds the JSON command that asks to delete one report by its id.
 */
package com.valdetec.app.data

import org.json.JSONObject

internal class DeleteReportPayload(
    private val reportId: String
) {
    operator fun invoke(): JSONObject = JSONObject()
        .put("type", "delete-report")
        .put("reportId", reportId)
}
