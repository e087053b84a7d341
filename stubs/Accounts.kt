// Stand-in for the app's backend HTTP API, which can't be had: accounts, sessions, recovery codes,
// verification mails and the user directories (/v1/auth/*, /v1/me*, /v1/users, /v1/admin/users*).
package stubs

import java.net.IDN
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import org.json.JSONArray
import org.json.JSONObject

const val ADMINISTRATOR = "Administrator"

class Account(val id: String, val username: String, var email: String, var name: String) {
    var photo: String? = null
    var role = "User"
    var blocked = false
    var blockReason: String? = null
    var emailVerified = false
    var salt = ByteArray(0)
    var passwordHash = ByteArray(0)
    var recoveryHash = ByteArray(0)

    val admin get() = role == ADMINISTRATOR
    val confirmed get() = emailVerified || admin

    fun publicJson(): JSONObject = JSONObject().put("id", id).put("username", username).put("name", name)
        .put("photo", photo ?: JSONObject.NULL).put("role", role).put("isBlocked", blocked)
        .put("emailVerified", emailVerified)

    fun json(): JSONObject = publicJson().put("email", email).put("blockReason", blockReason ?: JSONObject.NULL)
}

/** A verification mail the server "sent": following [token] (GET /v1/auth/verify-email?token=) confirms the email. */
data class VerificationMail(val userId: String, val email: String, val token: String, val sentAt: Long)

class Accounts(private val random: SecureRandom) {
    val users = LinkedHashMap<String, Account>()
    private val tokens = HashMap<String, String>()
    val verificationMails = mutableListOf<VerificationMail>()

    /** Other areas drop a deleted user's data here. */
    var onDelete: (String) -> Unit = {}

    /**
     * The session's user: `403 SessionExpired` without a valid token, `403 Blocked` when blocked. Refusals
     * use 403, not 401: the JDK's HttpURLConnection (the app's transport on the host) drops the body of
     * a 401 answer to a request that sent one, and the app reads the error code from that body.
     */
    fun user(call: Call): Account {
        val account = call.token?.let(tokens::get)?.let(users::get) ?: throw Failure(403, "SessionExpired")
        if (account.blocked) throw Failure(403, "Blocked")
        return account
    }

    /** The session's user when a token is sent, else null. */
    fun viewer(call: Call): Account? = call.token?.let { user(call) }

    fun confirmed(call: Call): Account =
        user(call).also { if (!it.confirmed) throw Failure(403, "EmailNotVerified") }

    fun admin(call: Call): Account = user(call).also { if (!it.admin) throw Failure(403, "access_denied") }

    fun routes(router: Router) {
        router.on("POST", "/v1/auth/login") { call ->
            val body = call.json()
            val identifier = body.optString("identifier").trim()
            val password = body.optString("password")
            if (identifier.isEmpty()) throw Failure(400, "MissingIdentifier")
            if (password.isEmpty()) throw Failure(400, "MissingPassword")
            val account = find(identifier)?.takeIf { matches(it, password) } ?: throw Failure(403, "InvalidCredentials")
            if (account.blocked) throw Failure(403, "Blocked")
            session(account)
        }
        router.on("POST", "/v1/auth/register") { call ->
            val body = call.json()
            val username = body.optString("username").trim()
            if (username.isEmpty()) throw Failure(400, "MissingUsername")
            val name = name(body.optString("name"))
            val email = email(body.optString("email"))
            val password = newPassword(body.optString("password"), body.optString("confirmation"))
            requireUnique(username, email, null, offerRecovery = true)
            val account = Account(UUID.randomUUID().toString(), username, email, name)
            // The first account registered becomes the Administrator.
            if (users.isEmpty()) account.role = ADMINISTRATOR
            setPassword(account, password)
            users[account.id] = account
            sendVerificationMail(account)
            session(account).put("recoveryCode", newRecoveryCode(account))
        }
        router.on("POST", "/v1/auth/recover") { call ->
            val body = call.json()
            val identifier = body.optString("identifier").trim()
            if (identifier.isEmpty()) throw Failure(400, "MissingIdentifier")
            val password = newPassword(body.optString("password"), body.optString("confirmation"))
            val account = find(identifier)
                ?.takeIf { MessageDigest.isEqual(it.recoveryHash, digest(body.optString("code").trim())) }
                ?: throw Failure(400, "InvalidRecoveryCode")
            if (account.blocked) throw Failure(403, "Blocked")
            setPassword(account, password)
            session(account).put("recoveryCode", newRecoveryCode(account))
        }
        router.on("GET", "/v1/auth/verify-email") { call ->
            val mail = verificationMails.lastOrNull { it.token == call.query["token"] }
                ?: throw Failure(404, "verification_not_found")
            val account = users[mail.userId]?.takeIf { it.email == mail.email } ?: throw Failure(410, "verification_expired")
            account.emailVerified = true
            JSONObject().put("user", account.json())
        }
        router.on("GET", "/v1/me") { call -> JSONObject().put("user", user(call).json()) }
        router.on("PUT", "/v1/me") { call ->
            val account = user(call)
            val body = call.json()
            val name = name(body.optString("name"))
            val email = email(body.optString("email"))
            requireUnique(account.username, email, account.id)
            val newPassword = body.optString("newPassword")
            val confirmation = body.optString("confirmation")
            val changesCredential = newPassword.isNotEmpty() || confirmation.isNotEmpty()
            if (email != account.email || changesCredential) requireCurrentPassword(account, body.optString("currentPassword"))
            if (changesCredential) setPassword(account, newPassword(newPassword, confirmation))
            account.emailVerified = account.admin || email == account.email && account.confirmed
            account.name = name
            account.email = email
            account.photo = body.text("photo")
            JSONObject().put("user", account.json())
        }
        router.on("POST", "/v1/me/email-verification") { call ->
            val account = user(call)
            sendVerificationMail(account)
            JSONObject().put("user", account.json())
        }
        router.on("POST", "/v1/me/recovery") { call ->
            val account = user(call)
            requireCurrentPassword(account, call.json().optString("password"))
            JSONObject().put("user", account.json()).put("recoveryCode", newRecoveryCode(account))
        }
        router.on("DELETE", "/v1/me") { call ->
            val account = user(call)
            requireCurrentPassword(account, call.json().optString("password"))
            delete(account)
            JSONObject().put("deleted", account.id)
        }
        router.on("GET", "/v1/users") { call ->
            confirmed(call)
            JSONObject().put("users", JSONArray(users.values.map { it.publicJson() }))
        }
        router.on("GET", "/v1/admin/users") { call ->
            admin(call)
            JSONObject().put("users", JSONArray(users.values.sortedBy { it.name.lowercase() }.map { it.json() }))
        }
        router.on("PUT", "/v1/admin/users/{}") { call ->
            admin(call)
            val target = target(call.args[0])
            val body = call.json()
            val name = name(body.optString("name"))
            val email = email(body.optString("email"))
            val role = body.getString("role").takeIf { it == ADMINISTRATOR || it == "User" } ?: throw Failure(400, "invalid_request")
            requireUnique(target.username, email, target.id)
            if (target.admin && role != ADMINISTRATOR) {
                if (protected(target)) throw Failure(403, "ProtectedAccount")
                if (users.values.count { it.admin } <= 1) throw Failure(409, "LastAdministrator")
            }
            target.name = name
            target.email = email
            target.photo = body.text("photo")
            target.role = role
            target.emailVerified = body.getBoolean("emailVerified") || role == ADMINISTRATOR
            JSONObject().put("user", target.json())
        }
        router.on("PUT", "/v1/admin/users/{}/block") { call ->
            val administrator = admin(call)
            val target = target(call.args[0])
            val body = call.json()
            val blocked = body.getBoolean("blocked")
            val reason = body.optString("reason").trim()
            if (reason.length > 2000 || target.id == administrator.id) throw Failure(400, "invalid_request")
            if (blocked && protected(target)) throw Failure(403, "ProtectedAccount")
            target.blocked = blocked
            target.blockReason = reason.takeIf { blocked && it.isNotEmpty() }
            JSONObject().put("user", target.json())
        }
        router.on("DELETE", "/v1/admin/users/{}") { call ->
            val administrator = admin(call)
            val target = target(call.args[0])
            requireCurrentPassword(administrator, call.json().optString("password"))
            if (target.id == administrator.id) throw Failure(400, "invalid_request")
            delete(target)
            JSONObject().put("deleted", target.id)
        }
    }

    fun target(id: String) = users[id] ?: throw Failure(404, "user_not_found")

    /** Mails an unconfirmed address the link that confirms it (at registration and on request). */
    private fun sendVerificationMail(account: Account) {
        if (!account.confirmed) verificationMails += VerificationMail(account.id, account.email, token(), now())
    }

    private fun delete(account: Account) {
        if (protected(account)) throw Failure(403, "ProtectedAccount")
        if (account.admin && users.values.count { it.admin } <= 1) throw Failure(409, "LastAdministrator")
        onDelete(account.id)
        users.remove(account.id)
        tokens.values.removeAll { it == account.id }
    }

    private fun protected(account: Account) = account.username.trim().equals("siteowner", ignoreCase = true)

    private fun session(account: Account): JSONObject {
        val token = token()
        tokens[token] = account.id
        return JSONObject().put("user", account.json()).put("token", token)
    }

    /** Email first, then username, both ignoring case. */
    private fun find(identifier: String) = users.values.firstOrNull { it.email.equals(identifier, ignoreCase = true) }
        ?: users.values.firstOrNull { it.username.equals(identifier, ignoreCase = true) }

    /** Username and email are unique across both fields; the email is reported first. */
    private fun requireUnique(username: String, email: String, excluding: String?, offerRecovery: Boolean = false) {
        val taken = listOf(email, username).firstOrNull { value ->
            users.values.any {
                it.id != excluding && (it.username.equals(value.trim(), true) || it.email.equals(value.trim(), true))
            }
        } ?: return
        throw Failure(409, "UserAlreadyExists", JSONObject().apply { if (offerRecovery) put("recoveryIdentifier", taken) })
    }

    private fun name(value: String) = value.trim().ifEmpty { throw Failure(400, "MissingName") }

    private fun email(value: String): String {
        val email = value.trim().lowercase()
        val local = email.substringBefore('@')
        val domain = runCatching { IDN.toASCII(email.substringAfter('@'), IDN.USE_STD3_ASCII_RULES) }.getOrDefault("")
        val labels = domain.split('.')
        val valid = email.length in 3..254 && email.count { it == '@' } == 1 && local.length <= 64 &&
            local.matches(Regex("""[a-z0-9!#$%&'*+/=?^_`{|}~-]+(\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*""")) &&
            domain.length <= 253 && labels.size >= 2 && labels.all { it.matches(Regex("[a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?")) } &&
            labels.last().any(Char::isLetter)
        return email.takeIf { valid } ?: throw Failure(400, "InvalidEmail")
    }

    private fun newPassword(password: String, confirmation: String): String {
        if (password.isBlank()) throw Failure(400, "MissingPassword")
        if (confirmation.isBlank()) throw Failure(400, "MissingConfirmation")
        if (password != confirmation) throw Failure(400, "PasswordMismatch")
        return password
    }

    private fun requireCurrentPassword(account: Account, password: String) {
        if (password.isEmpty() || !matches(account, password)) throw Failure(403, "InvalidCurrentPassword")
    }

    private fun setPassword(account: Account, password: String) {
        account.salt = ByteArray(16).also(random::nextBytes)
        account.passwordHash = hash(password, account.salt)
    }

    private fun matches(account: Account, password: String) =
        MessageDigest.isEqual(account.passwordHash, hash(password, account.salt))

    /** PBKDF2-HMAC-SHA256 over the salted password. */
    private fun hash(password: String, salt: ByteArray): ByteArray = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        .generateSecret(PBEKeySpec(password.toCharArray(), salt, 20_000, 256)).encoded

    /** A fresh 22-character code; only its digest is kept. */
    private fun newRecoveryCode(account: Account): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(16).also(random::nextBytes))
            .also { account.recoveryHash = digest(it) }

    private fun digest(code: String) = MessageDigest.getInstance("SHA-256").digest(code.toByteArray())

    private fun token(): String = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(32).also(random::nextBytes))
}
