/*
 * Builds the JSON message resolving a report, with surrounding whitespace trimmed from the
 * verdict.
 */
package com.valdetec.app.data

import org.json.JSONObject

internal fun resolveReportPayload(reportId: String, verdict: String): JSONObject =
    JSONObject()
        .put("type", "resolve-report")
        .put("reportId", reportId)
        .put("verdict", verdict.trim())
