/*
 * Converts a UserReport to and from org.json objects and wraps it in a "report" command. toJson
 * writes each nullable field as JSONObject.NULL, so every key is present, and userReport reads
 * those keys back as Kotlin nulls. Attachments travel as nested objects built from
 * MessageAttachment's own string encoding.
 */
package com.valdetec.app.data

import org.json.JSONArray
import org.json.JSONObject

/** Serializes the report to JSON, as sent in the "report" command. */
fun UserReport.toJson(): JSONObject = JSONObject()
    .put("id", id)
    .put("authorId", authorId)
    .put("targetId", targetId ?: JSONObject.NULL)
    .put("reason", reason)
    .put("createdAt", createdAt)
    .put(
        "coin",
        coin?.let {
            // The coin becomes a nested object; userReport reads it with optJSONObject, so NULL
            // gives a null coin.
            JSONObject()
                .put("id", it.id)
                .put("name", it.name)
                .put("catalogNumber", it.catalogNumber)
        } ?: JSONObject.NULL,
    )
    .put("resolvedBy", resolvedBy ?: JSONObject.NULL)
    .put("verdict", verdict ?: JSONObject.NULL)
    .put("resolvedAt", resolvedAt ?: JSONObject.NULL)
    .put(
        "attachments",
        JSONArray().apply {
            // Each encoded attachment string is parsed first, so it nests as an object rather than
            // a quoted string.
            attachments.forEach { a ->
                JSONObject(a.encode()).let { put(it) }
            }
        },
    )

/**
 * getString and getLong throw when a required key is missing, while isNull is true for both absent
 * and null keys.
 */
fun JSONObject.userReport() = UserReport(
    id = getString("id"),
    authorId = getString("authorId"),
    targetId = if (isNull("targetId")) null else getString("targetId"),
    reason = getString("reason"),
    createdAt = getLong("createdAt"),
    resolvedBy = if (isNull("resolvedBy")) null else getString("resolvedBy"),
    verdict = if (isNull("verdict")) null else getString("verdict"),
    resolvedAt = if (isNull("resolvedAt")) null else getLong("resolvedAt"),
    attachments = optJSONArray("attachments")?.let { arr ->
        (0 until arr.length()).map {
            // One attachment that decode rejects fails the whole report instead of being skipped.
            MessageAttachment.decode(arr.getJSONObject(it).toString())
                ?: throw IllegalArgumentException("Required value was null.")
        }
    }.orEmpty(),
    coin = optJSONObject("coin")?.let { o ->
        ReportedCoin(o.getString("id"), o.getString("name"), o.getString("catalogNumber"))
    },
)

fun reportCommand(report: UserReport): JSONObject =
    JSONObject()
        .put("type", "report")
        .put("report", report.toJson())
