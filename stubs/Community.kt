// Stand-in for the app's backend HTTP API, which can't be had: the community (idempotent commands,
// messages with receipts, friend links, favourite users, reports), its paged snapshot pull, message
// history and lookup, a user's friends, and message/report attachments.
package stubs

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Message(
    val id: String, val senderId: String, val recipientId: String, val text: String, val createdAt: Long,
    val coinReference: JSONObject?, val attachment: JSONObject?, val replyToId: String?,
) {
    var read = false
    var delivered = false
    /** Position in the change sequence; renewed whenever a receipt changes the message. */
    var sequence = 0L

    fun involves(a: String, b: String) = setOf(senderId, recipientId) == setOf(a, b)

    fun json(): JSONObject = JSONObject().put("id", id).put("senderId", senderId).put("recipientId", recipientId)
        .put("text", text).put("createdAt", createdAt).put("read", read).put("delivered", delivered)
        .put("coinReference", coinReference ?: JSONObject.NULL).put("attachment", attachment ?: JSONObject.NULL)
        .put("replyToId", replyToId ?: JSONObject.NULL)
}

class Link(val firstId: String, val secondId: String, var senderId: String, var status: String, var updatedAt: Long) {
    val pairId get() = "$firstId:$secondId"

    fun json(): JSONObject = JSONObject().put("pairId", pairId).put("firstId", firstId).put("secondId", secondId)
        .put("senderId", senderId).put("status", status).put("updatedAt", updatedAt)
}

class Attachment(val id: String, val ownerId: String, val bytes: ByteArray, val sha256: String)

class Community(private val accounts: Accounts, private val suggestions: Suggestions) {
    val messages = LinkedHashMap<String, Message>()
    /** Links by pair id "<min id>:<max id>". */
    val links = LinkedHashMap<String, Link>()
    /** User id to the ids of the users they favourite. */
    val favorites = HashMap<String, MutableSet<String>>()
    val reports = LinkedHashMap<String, JSONObject>()
    val attachments = HashMap<String, Attachment>()
    /** "<user id>/<command id>" of every applied command, so a resent command is answered again. */
    private val applied = HashSet<String>()
    private var sequence = 0L

    fun routes(router: Router) {
        router.on("POST", "/v1/community/commands") { call -> command(accounts.confirmed(call), call.json()) }
        router.on("GET", "/v1/community") { call -> pull(call) }
        router.on("GET", "/v1/community/conversations/{}/messages") { call ->
            val me = accounts.confirmed(call)
            val time = call.query["beforeTime"]?.toLongOrNull()
            val before = call.query["beforeId"].orEmpty()
            val older = messages.values.filter {
                it.involves(me.id, call.args[0]) && (time == null || it.createdAt < time || it.createdAt == time && it.id < before)
            }.sortedWith(compareByDescending<Message> { it.createdAt }.thenByDescending { it.id })
            val page = older.take(40)
            JSONObject().put("messages", JSONArray(page.map { it.json() })).put(
                "next",
                if (older.size > page.size) JSONObject().put("createdAt", page.last().createdAt).put("id", page.last().id) else JSONObject.NULL,
            )
        }
        router.on("GET", "/v1/community/conversations/{}/messages/{}") { call ->
            val me = accounts.confirmed(call)
            val message = messages[call.args[1]]?.takeIf { it.involves(me.id, call.args[0]) }
            JSONObject().put("message", message?.json() ?: JSONObject.NULL)
        }
        router.on("GET", "/v1/users/{}/friends") { call ->
            accounts.confirmed(call)
            val target = accounts.target(call.args[0])
            JSONObject().put("links", JSONArray(
                links.values.filter { it.status == "accepted" && target.id in setOf(it.firstId, it.secondId) }.map { it.json() },
            ))
        }
        router.on("PUT", "/v1/community/attachments/{}") { call ->
            val me = accounts.confirmed(call)
            val id = uuid(call.args[0]) ?: throw Failure(400, "invalid_attachment")
            if (call.body.size > MAX_ATTACHMENT) throw Failure(413, "invalid_attachment")
            val sha256 = sha256Hex(call.body)
            val existing = attachments[id]
            if (existing != null && (existing.ownerId != me.id || existing.sha256 != sha256)) throw Failure(409, "attachment_conflict")
            if (existing == null) {
                if (attachments.values.filter { it.ownerId == me.id }.sumOf { it.bytes.size.toLong() } + call.body.size > QUOTA) {
                    throw Failure(413, "attachment_quota")
                }
                attachments[id] = Attachment(id, me.id, call.body, sha256)
            }
            JSONObject().put("id", id).put("size", call.body.size).put("sha256", sha256)
        }
        router.on("GET", "/v1/community/attachments/{}") { call ->
            val me = accounts.confirmed(call)
            val attachment = attachments[call.args[0]] ?: throw Failure(404, "attachment_not_found")
            val readable = attachment.ownerId == me.id ||
                messages.values.any { it.recipientId == me.id && it.attachment?.getString("id") == attachment.id } ||
                reports.values.any { report ->
                    (me.admin || report.getString("authorId") == me.id) &&
                        report.getJSONArray("attachments").objects().any { it.getString("id") == attachment.id }
                }
            if (!readable) throw Failure(403, "access_denied")
            Reply(200, attachment.bytes, "application/octet-stream")
        }
    }

    /** Drops a deleted user's messages, links, favourites, reports and attachments. */
    fun forget(userId: String) {
        messages.values.removeAll { userId == it.senderId || userId == it.recipientId }
        links.values.removeAll { userId == it.firstId || userId == it.secondId }
        favorites.remove(userId)
        favorites.values.forEach { it.remove(userId) }
        reports.values.removeAll { it.getString("authorId") == userId || it.text("targetId") == userId }
        attachments.values.removeAll { it.ownerId == userId }
    }

    /** GET /v1/community: message changes after the cursor, and the full links, favourites and reports. */
    private fun pull(call: Call): JSONObject {
        val me = accounts.confirmed(call)
        val cursor = call.query["cursor"]?.toLongOrNull() ?: 0L
        // A first pull asks for recent history only; the cutoff is echoed and kept by the client.
        val cutoff = call.query["historyCutoff"]?.toLongOrNull() ?: if (call.query["recent"] == "true") now() - RECENT else null
        val changed = messages.values.filter {
            (it.senderId == me.id || it.recipientId == me.id) && it.sequence > cursor && (cutoff == null || it.createdAt >= cutoff)
        }.sortedBy { it.sequence }
        val page = changed.take(PAGE)
        val reply = JSONObject().put("messages", JSONArray(page.map { it.json() }))
            .put("links", JSONArray(links.values.filter { me.id == it.firstId || me.id == it.secondId }.map { it.json() }))
            .put("favoriteUserIds", JSONArray(favorites[me.id].orEmpty().toList()))
            .put("reports", JSONArray(reports.values.filter { me.admin || it.getString("authorId") == me.id }))
            .put("cursor", if (changed.size > PAGE) page.last().sequence else maxOf(cursor, sequence))
            .put("hasMore", changed.size > PAGE)
        cutoff?.let { reply.put("historyCutoff", it) }
        if (me.admin) reply.put("suggestionInbox", suggestions.inbox())
        return reply
    }

    /** POST /v1/community/commands: applies one command once; a resent id gets the same 200. */
    private fun command(me: Account, command: JSONObject): JSONObject {
        val key = "${me.id}/${command.optString("id")}"
        val type = command.optString("type")
        if (command.optString("id").isBlank()) throw Failure(400, "invalid_command")
        if (key in applied) return JSONObject().put("id", command.getString("id")).put("repeated", true)
        try {
            when (type) {
                "send" -> send(me, command.getJSONObject("message"))
                "receipt" -> {
                    val read = command.getBoolean("read")
                    for (id in command.getJSONArray("ids").strings()) {
                        val message = messages[id]?.takeIf { it.recipientId == me.id } ?: continue
                        if (!message.delivered || read && !message.read) {
                            message.delivered = true
                            message.read = message.read || read
                            message.sequence = ++sequence
                        }
                    }
                }
                "invite" -> {
                    val target = target(me, command.getString("targetId"), confirmed = true)
                    val link = links[pair(me.id, target.id)]
                    if (link != null && link.status != "declined") throw Failure(409, "friend_conflict")
                    val (first, second) = listOf(me.id, target.id).sorted()
                    links["$first:$second"] = Link(first, second, me.id, "pending", now())
                }
                "respond" -> {
                    val accept = command.getBoolean("accept")
                    val target = target(me, command.getString("targetId"), blockedAllowed = !accept, confirmed = accept)
                    val link = links[pair(me.id, target.id)]
                    if (link == null || link.status != "pending" || link.senderId == me.id) throw Failure(409, "friend_conflict")
                    link.status = if (accept) "accepted" else "declined"
                    link.updatedAt = now()
                }
                "remove" -> {
                    val target = target(me, command.getString("targetId"), blockedAllowed = true)
                    val link = links[pair(me.id, target.id)]
                    // Either side removes a friendship; only the inviter withdraws an invitation.
                    if (link == null || link.status != "accepted" && link.senderId != me.id) throw Failure(409, "friend_conflict")
                    links.remove(link.pairId)
                }
                "favorite" -> {
                    val favorite = command.getBoolean("favorite")
                    val target = target(me, command.getString("targetId"), blockedAllowed = !favorite)
                    favorites.getOrPut(me.id) { LinkedHashSet() }.apply { if (favorite) add(target.id) else remove(target.id) }
                }
                "report" -> report(me, command.getJSONObject("report"))
                "resolve-report", "delete-report" -> {
                    if (!me.admin) throw Failure(403, "access_denied")
                    val report = reports[command.getString("reportId")] ?: throw Failure(404, "report_not_found")
                    if (type == "delete-report") {
                        reports.remove(report.getString("id"))
                    } else {
                        val verdict = command.getString("verdict").trim()
                        if (!report.isNull("resolvedAt")) throw Failure(409, "report_conflict")
                        if (verdict.length !in 1..2000) throw Failure(400, "invalid_report")
                        report.put("resolvedBy", me.id).put("verdict", verdict).put("resolvedAt", now())
                    }
                }
                else -> throw Failure(400, "invalid_command")
            }
        } catch (error: JSONException) {
            throw Failure(400, if (type == "send") "invalid_message" else if ("report" in type) "invalid_report" else "invalid_target")
        }
        applied += key
        return JSONObject().put("id", command.getString("id"))
    }

    private fun send(me: Account, draft: JSONObject) {
        val id = uuid(draft.getString("id")) ?: throw Failure(400, "invalid_message")
        val recipient = target(me, draft.getString("recipientId"), confirmed = true)
        val text = draft.getString("text")
        val coin = draft.optJSONObject("coinReference")
        val attachment = draft.optJSONObject("attachment")
        if (text.length > 4000 || text.isBlank() && coin == null && attachment == null) throw Failure(400, "invalid_message")
        if (externalLink.containsMatchIn(text)) throw Failure(400, "external_message_link")
        if (coin != null && (coin.optString("coinId").isBlank() || coin.optString("ownerId") !in setOf(me.id, recipient.id))) {
            throw Failure(400, "invalid_coin_reference")
        }
        if (id in messages) throw Failure(409, "message_conflict")
        val replyTo = draft.text("replyToId")?.let { messages[it] ?: throw Failure(404, "reply_not_found") }
        if (replyTo != null && !replyTo.involves(me.id, recipient.id)) throw Failure(400, "invalid_reply")
        val message = Message(
            id, me.id, recipient.id, text, draft.getLong("createdAt"), coin, attachment?.let { descriptor(me, it) }, replyTo?.id,
        )
        message.sequence = ++sequence
        messages[id] = message
    }

    private fun report(me: Account, report: JSONObject) {
        val id = uuid(report.getString("id")) ?: throw Failure(400, "invalid_report")
        val targetId = report.text("targetId")
        val coin = report.optJSONObject("coin")
        val reason = report.getString("reason").trim()
        val files = report.getJSONArray("attachments").objects()
        if (report.getString("authorId") != me.id || (targetId == null) == (coin == null) || reason.length !in 1..2000 || files.size > 5) {
            throw Failure(400, "invalid_report")
        }
        targetId?.let { target(me, it, blockedAllowed = true) }
        if (id in reports) throw Failure(409, "report_conflict")
        val coinId = coin?.getString("id")
        if (reports.values.any {
                it.getString("authorId") == me.id && it.text("targetId") == targetId && it.optJSONObject("coin")?.getString("id") == coinId &&
                    it.isNull("resolvedAt")
            }
        ) throw Failure(409, "duplicate_report")
        reports[id] = JSONObject().put("id", id).put("authorId", me.id).put("targetId", targetId ?: JSONObject.NULL)
            .put("reason", reason).put("createdAt", report.getLong("createdAt"))
            .put("coin", coin?.let { JSONObject().put("id", it.getString("id")).put("name", it.getString("name")).put("catalogNumber", it.getString("catalogNumber")) } ?: JSONObject.NULL)
            .put("resolvedBy", JSONObject.NULL).put("verdict", JSONObject.NULL).put("resolvedAt", JSONObject.NULL)
            .put("attachments", JSONArray(files.map { descriptor(me, it) }))
    }

    /** An attachment the sender uploaded, with the size it has and its SHA-256 added. */
    private fun descriptor(me: Account, value: JSONObject): JSONObject {
        val id = uuid(value.getString("id")) ?: throw Failure(400, "invalid_attachment")
        val name = value.getString("name")
        val size = value.getLong("size")
        if (name.isBlank() || name == "." || name == ".." || name.length > 120 || name.any { it == '/' || it == '\\' || it.isISOControl() }) {
            throw Failure(400, "invalid_attachment")
        }
        val stored = attachments[id]?.takeIf { it.ownerId == me.id } ?: throw Failure(404, "attachment_not_found")
        if (stored.bytes.size.toLong() != size) throw Failure(400, "invalid_attachment")
        if (messages.values.any { it.attachment?.getString("id") == id } ||
            reports.values.any { report -> report.getJSONArray("attachments").objects().any { it.getString("id") == id } }
        ) throw Failure(409, "attachment_conflict")
        return JSONObject().put("id", id).put("name", name).put("mimeType", value.getString("mimeType")).put("size", size)
            .put("sha256", stored.sha256)
    }

    /** Another user that the command may name; blocked ones only where [blockedAllowed]. */
    private fun target(me: Account, id: String, blockedAllowed: Boolean = false, confirmed: Boolean = false): Account {
        val target = accounts.users[id] ?: throw Failure(404, "user_not_found")
        if (target.id == me.id) throw Failure(400, "invalid_target")
        if (target.blocked && !blockedAllowed) throw Failure(403, "target_blocked")
        if (confirmed && !target.confirmed) throw Failure(403, "target_email_unverified")
        return target
    }

    private fun pair(a: String, b: String) = listOf(a, b).sorted().joinToString(":")

    private companion object {
        const val PAGE = 100
        const val MAX_ATTACHMENT = 26_214_400
        const val QUOTA = 256L * 1024 * 1024
        /** A first pull shows the last 30 days. */
        const val RECENT = 30L * 24 * 60 * 60 * 1000

        /** The app's rule for links in messages (MessageContent.kt). */
        val externalLink = Regex(
            """(?<![\p{L}\p{N}_@.\-])(?:(?:[a-z][a-z0-9+.-]*://|(?:tg|mailto|tel|sms|magnet|intent):)\S|(?:[\p{L}\p{N}][\p{L}\p{N}\-]{0,62}\.)+(?:[\p{L}]{2,63}|xn--[a-z0-9\-]{2,59})(?![\p{L}\p{N}_\-])|(?:[0-9]{1,3}\.){3}[0-9]{1,3}(?![\p{L}\p{N}_\-]))""",
            RegexOption.IGNORE_CASE,
        )
    }
}
