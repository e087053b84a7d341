/*
 * Wraps an injected request function, called with owner, path, HTTP method and optional JSON body,
 * to submit, list and review catalog suggestions. submit POSTs a new suggestion built from trimmed
 * fields. page GETs either the admin or the me listing and turns each JSON item into a
 * CatalogSuggestion. review PUTs a status change to the admin endpoint. Ids come from the injected
 * generator through newId, so a caller gets an id before calling submit with it.
 */
package com.valdetec.app.data

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

class CatalogSuggestionsApi(
    private val request: suspend (String, String, String, JsonObject?) -> JsonObject,
    private val createId: () -> String
) {
    /**
     * Only delegates to the injected generator; submit never creates an id itself.
     */
    internal fun newId(): String = createId()

    internal suspend fun submit(
        owner: String,
        id: String,
        kind: CatalogSuggestionKind,
        title: String,
        details: String,
        catalogId: String?,
        catalogNumber: String?
    ) {
        request(
            owner,
            "/v1/catalog-suggestions",
            "POST",
            buildJsonObject {
                put("id", id)
                // Enum names go out lowercase, for example Series becomes "series"; page
                // capitalizes them back.
                put("kind", kind.name.lowercase())
                put("title", title.trim())
                put("details", details.trim())
                catalogId?.let { put("catalogId", it) }
                // Blank numbers are left out of the body; others are trimmed, so "  12 " is sent
                // as "12".
                catalogNumber?.takeIf { it.isNotBlank() }?.let { put("catalogNumber", it.trim()) }
            }
        )
    }

    /**
     * The admin flag picks /v1/admin or /v1/me; reviewed is always in the query and a non-null
     * before adds beforeId, giving ?reviewed=false&beforeId=x7.
     */
    internal suspend fun page(
        owner: String,
        reviewed: Boolean,
        before: String?,
        admin: Boolean
    ): CatalogSuggestionPage = request(
        owner,
        "/v1/${if (admin) "admin" else "me"}/catalog-suggestions?reviewed=$reviewed" +
            (before?.let { "&beforeId=$it" } ?: ""),
        "GET",
        null
    ).let { body ->
        CatalogSuggestionPage(
            suggestions = body.getValue("suggestions").jsonArray.map { value ->
                val item = value.jsonObject
                // getValue throws on a missing required key and valueOf throws on an unknown kind
                // or status, so one bad item fails the whole page. "coin" becomes Coin by
                // uppercasing its first character.
                CatalogSuggestion(
                    item.getValue("id").jsonPrimitive.content,
                    CatalogSuggestionKind.valueOf(
                        item.getValue("kind").jsonPrimitive.content
                            .replaceFirstChar(Char::uppercase)
                    ),
                    item.getValue("title").jsonPrimitive.content,
                    item.getValue("details").jsonPrimitive.content,
                    item["catalogName"]?.jsonPrimitive?.contentOrNull,
                    item["catalogNumber"]?.jsonPrimitive?.contentOrNull,
                    item.getValue("authorId").jsonPrimitive.content,
                    item.getValue("authorName").jsonPrimitive.content,
                    item.getValue("authorUsername").jsonPrimitive.content,
                    CatalogSuggestionStatus.valueOf(
                        item.getValue("status").jsonPrimitive.content
                            .replaceFirstChar(Char::uppercase)
                    ),
                    item["rejectionReason"]?.jsonPrimitive?.contentOrNull,
                    item.getValue("createdAt").jsonPrimitive.long,
                    item["updatedAt"]?.jsonPrimitive?.longOrNull
                )
            },
            next = body["next"]?.jsonPrimitive?.contentOrNull
        )
    }

    internal suspend fun review(
        owner: String,
        id: String,
        status: CatalogSuggestionStatus,
        reason: String? = null
    ) {
        val body = buildJsonObject {
            put("status", status.name.lowercase())
            // The reason is sent trimmed and only when non-null, so Rejected with " duplicate "
            // sends status "rejected" and rejectionReason "duplicate".
            reason?.let { put("rejectionReason", it.trim()) }
        }
        request(owner, "/v1/admin/catalog-suggestions/$id", "PUT", body)
    }
}
