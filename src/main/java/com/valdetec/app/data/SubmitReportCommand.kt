/*
 * Delegates to reportCommand for the JSON command that submits a report.
 */
package com.valdetec.app.data

import org.json.JSONObject

internal fun submitReportCommand(report: UserReport): JSONObject = reportCommand(report)
