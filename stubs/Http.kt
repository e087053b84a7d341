// Stand-in for the app's backend HTTP API, which can't be had: the request plumbing shared by its
// areas (a small router over the JDK HttpServer, JSON replies and error bodies, helpers).
package stubs

import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** One request: [args] are the decoded `{}` segments of the route, [token] the Bearer token. */
class Call(
    val method: String,
    val args: List<String>,
    val query: Map<String, String>,
    val body: ByteArray,
    val token: String?,
) {
    fun json(): JSONObject = try {
        JSONObject(String(body, Charsets.UTF_8))
    } catch (error: JSONException) {
        throw Failure(400, "invalid_request")
    }
}

class Reply(val status: Int, val body: ByteArray, val type: String = "application/json; charset=utf-8")

/** A refusal, sent as `{"error": code, ...extra}`. */
class Failure(val status: Int, val code: String, val extra: JSONObject = JSONObject()) : RuntimeException(code)

/** Routes by method and path pattern, where `{}` stands for one path segment. */
class Router {
    private class Route(val method: String, val pattern: Regex, val handler: (Call) -> Any)

    private val routes = mutableListOf<Route>()

    fun on(method: String, path: String, handler: (Call) -> Any) {
        routes += Route(method, Regex(path.replace(".", "\\.").replace("{}", "([^/]+)")), handler)
    }

    /** Runs the matching handler under [lock], so one world sees one request at a time. */
    fun handle(exchange: HttpExchange, lock: Any) {
        val path = exchange.requestURI.rawPath
        val matches = routes.filter { it.pattern.matches(path) }
        val route = matches.firstOrNull { it.method == exchange.requestMethod }
        val reply = try {
            if (route == null) {
                throw if (matches.isEmpty()) Failure(404, "not_found") else Failure(405, "method_not_allowed")
            }
            val call = Call(
                exchange.requestMethod,
                route.pattern.matchEntire(path)!!.groupValues.drop(1).map(::decode),
                exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
                    .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) },
                exchange.requestBody.readBytes(),
                exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim(),
            )
            when (val result = synchronized(lock) { route.handler(call) }) {
                is Reply -> result
                else -> json(200, result as JSONObject)
            }
        } catch (failure: Failure) {
            json(failure.status, JSONObject(failure.extra.toString()).put("error", failure.code))
        } catch (error: JSONException) {
            json(400, JSONObject().put("error", "invalid_request"))
        } catch (error: Exception) {
            error.printStackTrace()
            json(500, JSONObject().put("error", "internal_error"))
        }
        exchange.responseHeaders.set("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    private fun decode(value: String) = URLDecoder.decode(value, Charsets.UTF_8)
}

fun json(status: Int, body: JSONObject) = Reply(status, body.toString().toByteArray(Charsets.UTF_8))

fun sha256Hex(bytes: ByteArray): String =
    MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

/** The value when [value] is a canonical lowercase UUID, else null. */
fun uuid(value: String?): String? =
    value?.takeIf { runCatching { UUID.fromString(it).toString() == it }.getOrDefault(false) }

fun now() = System.currentTimeMillis()

/** A string, or null when the key is absent or JSON null. */
fun JSONObject.text(key: String): String? = if (isNull(key)) null else getString(key)

fun JSONArray.strings(): List<String> = (0 until length()).map(::getString)

fun JSONArray.objects(): List<JSONObject> = (0 until length()).map(::getJSONObject)
