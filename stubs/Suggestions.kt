// Stand-in for the app's backend HTTP API, which can't be had: catalog suggestions sent by users,
// their paged lists (newest first) and the administrators' review.
package stubs

import org.json.JSONArray
import org.json.JSONObject

class Suggestion(
    val id: String, val kind: String, val title: String, val details: String, val catalogId: String?,
    val catalogNumber: String?, val author: Account, val createdAt: Long,
) {
    var status = "pending"
    var rejectionReason: String? = null
    var updatedAt = createdAt
}

class Suggestions(private val accounts: Accounts, private val catalogs: Catalogs) {
    val items = LinkedHashMap<String, Suggestion>()

    /** The pending count and newest pending id, shown to administrators in community pages. */
    fun inbox(): JSONObject {
        val pending = items.values.filter { it.status == "pending" }.sortedWith(newestFirst)
        return JSONObject().put("count", pending.size).put("latestId", pending.firstOrNull()?.id ?: JSONObject.NULL)
    }

    fun routes(router: Router) {
        router.on("POST", "/v1/catalog-suggestions") { call ->
            val author = accounts.user(call)
            val body = call.json()
            val id = body.getString("id").trim()
            // The id is reused when a send is retried.
            items[id]?.let { if (it.author.id == author.id) return@on json(it) else throw Failure(409, "suggestion_conflict") }
            val kind = body.getString("kind")
            val title = body.getString("title").trim()
            val catalogId = body.text("catalogId")
            if (id.isEmpty() || kind !in listOf("catalog", "series", "coin") || title.isEmpty() ||
                catalogId == null && kind != "catalog" || catalogId != null && catalogs.visible(author).none { it.id == catalogId }
            ) throw Failure(400, "invalid_suggestion")
            val suggestion = Suggestion(
                id, kind, title, body.optString("details").trim(), catalogId,
                body.text("catalogNumber")?.trim()?.takeIf { it.isNotEmpty() }, author, now(),
            )
            items[id] = suggestion
            json(suggestion)
        }
        router.on("GET", "/v1/me/catalog-suggestions") { call ->
            val author = accounts.user(call)
            page(call, items.values.filter { it.author.id == author.id })
        }
        router.on("GET", "/v1/admin/catalog-suggestions") { call ->
            accounts.admin(call)
            page(call, items.values.toList())
        }
        router.on("PUT", "/v1/admin/catalog-suggestions/{}") { call ->
            accounts.admin(call)
            val suggestion = items[call.args[0]] ?: throw Failure(404, "suggestion_not_found")
            val body = call.json()
            val status = body.getString("status").takeIf { it == "accepted" || it == "rejected" } ?: throw Failure(400, "invalid_suggestion")
            if (suggestion.status != status) {
                if (suggestion.status != "pending") throw Failure(409, "suggestion_conflict")
                suggestion.status = status
                suggestion.rejectionReason = if (status == "rejected") body.optString("rejectionReason").trim() else null
                suggestion.updatedAt = now()
            }
            json(suggestion)
        }
    }

    /** 20 a page, newest first; `next` is the last id shown when older ones remain. */
    private fun page(call: Call, mine: List<Suggestion>): JSONObject {
        val reviewed = call.query["reviewed"] == "true"
        val sorted = mine.filter { (it.status != "pending") == reviewed }.sortedWith(newestFirst)
        val from = call.query["beforeId"]?.let { before -> sorted.indexOfFirst { it.id == before } + 1 } ?: 0
        val shown = if (from == 0 && call.query["beforeId"] != null) emptyList() else sorted.drop(from).take(20)
        return JSONObject().put("suggestions", JSONArray(shown.map(::json)))
            .put("next", if (from + 20 < sorted.size && shown.isNotEmpty()) shown.last().id else JSONObject.NULL)
    }

    private val newestFirst = compareByDescending<Suggestion> { it.createdAt }.thenByDescending { it.id }

    private fun json(suggestion: Suggestion): JSONObject = JSONObject().put("id", suggestion.id).put("kind", suggestion.kind)
        .put("title", suggestion.title).put("details", suggestion.details)
        .put("catalogName", suggestion.catalogId?.let { catalogs.catalogs[it]?.name } ?: JSONObject.NULL)
        .put("catalogNumber", suggestion.catalogNumber ?: JSONObject.NULL)
        .put("authorId", suggestion.author.id).put("authorName", suggestion.author.name)
        .put("authorUsername", suggestion.author.username).put("status", suggestion.status)
        .put("rejectionReason", suggestion.rejectionReason ?: JSONObject.NULL)
        .put("createdAt", suggestion.createdAt).put("updatedAt", suggestion.updatedAt)
}
