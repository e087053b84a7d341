/*
 * Implements the account contract against a remote API, using the local account store as a cache
 * and an offline fallback. A user counts as signed in only while the local store reports them and
 * an encrypted session token exists for their id. Authenticated requests go through callFor, which
 * checks that the expected account is still active. When the server answers SessionExpired or
 * Blocked, callFor drops that token and signs the user out locally. accountCall turns API, timeout
 * and I/O failures into AccountException. refreshProfiles fills the volatile profiles and managed
 * lists that publicProfiles and administratorUsers serve.
 */
package com.valdetec.app.data

import android.content.Context
import android.net.ConnectivityManager
import androidx.room.withTransaction
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class ServerUserAccounts(
    context: Context,
    internal val local: LocalUserAccounts,
    val api: ServerApi,
    private val database: CoinsDatabase
) : UserAccounts {
    /**
     * Can be null; signIn then compares null with null and takes the offline path.
     */
    private val connectivity =
        context.getSystemService(ConnectivityManager::class.java)
    internal val sessions = EncryptedSessions(context)

    @Volatile
    internal var profiles: List<PublicUserProfile> = emptyList()

    /**
     * Stays empty unless refreshProfiles ran for an administrator.
     */
    @Volatile
    internal var managed: List<UserProfile> = emptyList()

    /**
     * When true, signIn goes straight to the local fallback without contacting the server.
     */
    @Volatile
    var offline = false

    override val changes: StateFlow<Long>
        get() = local.changes

    /**
     * Once callFor clears a token, this returns null for that user even before local.signOut runs.
     */
    override suspend fun signedInUser(): UserProfile? =
        local.signedInUser()?.takeIf { token(it.id) != null }

    suspend fun token(ownerId: String) = withContext(Dispatchers.IO) {
        sessions.token(ownerId)
    }

    /**
     * An unblocked administrator first tries the admin listing. Codes 401, 403 and 404 fall back
     * to the public listing, while any other ApiException propagates. Signed-out users go straight
     * to the public listing.
     */
    suspend fun catalogDirectory(): JsonObject = signedInUser()?.let { user ->
        if (user.role == UserRole.Administrator && !user.isBlocked) {
            try {
                return@let callFor(user.id, "/v1/admin/catalogs")
            } catch (error: ApiException) {
                if (error.status !in listOf(401, 403, 404)) {
                    throw error
                }
            }
        }
        // The public listing is requested without a token.
        api.call("/v1/catalogs")
    } ?: api.call("/v1/catalogs")

    suspend fun call(
        path: String,
        method: String = "GET",
        body: JsonObject? = null
    ): JsonObject {
        val user = signedInUser() ?: throw AccountException(AccountProblem.SessionExpired)
        return callFor(user.id, path, method, body)
    }

    suspend fun callFor(
        owner: String,
        path: String,
        method: String = "GET",
        body: JsonObject? = null
    ): JsonObject {
        val user = signedInUser() ?: throw AccountException(AccountProblem.SessionExpired)
        // If another account signed in after the caller captured owner, the request is abandoned
        // as a cancellation rather than sent with the wrong token.
        if (user.id != owner) throw CancellationException("Account changed")
        return try {
            api.call(path, method, body, token(user.id))
        } catch (error: ApiException) {
            // A rejected session is dropped and, if still active, signed out locally
            if (error.code == "SessionExpired" || error.code == "Blocked") {
                // Saving null removes the stored token, so signedInUser stops accepting this user.
                withContext(Dispatchers.IO) { sessions.save(user.id, null) }
                // The account is checked again because another user may have signed in while the
                // request was in flight.
                if (local.signedInUser()?.id == user.id) {
                    local.signOut()
                }
            }
            throw error
        }
    }

    @Throws(AccountException::class, ApiException::class)
    suspend fun attachment(
        ownerId: String,
        id: String,
        bytes: ByteArray? = null
    ): ByteArray {
        // Only the canonical lowercase UUID text passes the round trip. For example, an uppercase
        // id parses but compares unequal, and require rejects it before the id is placed in the
        // path.
        require(UUID.fromString(id).toString() == id)
        val user = signedInUser() ?: throw AccountException(AccountProblem.SessionExpired)
        if (user.id != ownerId) throw CancellationException("Account changed")
        val path = "/v1/community/attachments/$id"
        // The token is read again because it may have been cleared since the check above.
        val bearer = token(ownerId) ?: throw AccountException(AccountProblem.SessionExpired)
        return api.binary(path, bearer, bytes)
    }

    /**
     * A restricted catalog's files (package pages and images) as raw bytes, fetched with the
     * administrator's own token.
     */
    suspend fun downloadCatalogFile(ownerId: String, path: String): ByteArray {
        val user = signedInUser() ?: throw AccountException(AccountProblem.SessionExpired)
        if (user.id != ownerId) throw CancellationException("Account changed")
        // The path is passed to api.binary unchanged, with a bearer token required.
        return api.binary(path, token(ownerId) ?: throw AccountException(AccountProblem.SessionExpired))
    }

    /**
     * A server error code becomes the AccountProblem with the same name. For example,
     * "SessionExpired" maps to AccountProblem.SessionExpired, and an unknown code maps to
     * ServerUnavailable. AccountException thrown inside operation passes through unchanged.
     */
    private suspend fun <T> accountCall(
        recoveryIdentifier: String? = null,
        operation: suspend () -> T
    ): T = try {
        operation()
    } catch (error: ApiException) {
        val problem = AccountProblem.entries.firstOrNull { it.name == error.code }
            ?: AccountProblem.ServerUnavailable
        throw AccountException(
            problem,
            if (problem == AccountProblem.UserAlreadyExists) {
                // For UserAlreadyExists the server's recoveryIdentifier is preferred, and the
                // argument (register passes the username) is used when the reply has none.
                error.response["recoveryIdentifier"]?.jsonPrimitive
                    ?.contentOrNull ?: recoveryIdentifier
            } else null
        )
    } catch (e: TimeoutCancellationException) {
        throw AccountException(AccountProblem.ServerUnavailable)
    } catch (e: IOException) {
        throw AccountException(AccountProblem.ServerUnavailable)
    }

    private suspend fun remember(reply: JsonObject, password: String): UserProfile {
        val user = reply.getValue("user").jsonObject.userProfile()
        withContext(Dispatchers.IO) {
            // The token is stored before the profile is cached, so the user is accepted by
            // signedInUser as soon as the local store knows them.
            sessions.save(user.id, reply.getValue("token").jsonPrimitive.content)
        }
        local.cacheServerProfile(user, password)
        return user
    }

    private suspend fun rememberVerifiedLocal(
        reply: JsonObject,
        password: String,
        identifier: String
    ): UserProfile {
        val user = reply.getValue("user").jsonObject.userProfile()
        // A local sign-in is attempted only when no token exists yet for this server id, that is,
        // the first time the server account is seen on this device. A failed local sign-in yields
        // null.
        val previous = if (token(user.id) != null) null else try {
            local.signIn(identifier, password)
        } catch (e: AccountException) {
            null
        }
        // Data of a local-only account with the same e-mail moves to the server account
        if (previous != null && previous.id != user.id &&
            previous.email.equals(user.email, ignoreCase = true)
        ) {
            // One transaction copies quantities, favourites and user catalogs to the server id, so
            // a failure leaves none of them half-copied. The previous account's rows are not
            // deleted here.
            database.withTransaction {
                val dao = database.coins()
                dao.loadQuantities(previous.id).forEach {
                    dao.storeQuantity(it.copy(ownerId = user.id))
                }
                dao.loadFavoriteCoinIds(previous.id).forEach {
                    dao.addFavorite(FavoriteCoin(user.id, it))
                }
                dao.storeUserCatalogs(dao.loadUserCatalogs(previous.id).map { it.copy(ownerId = user.id) })
            }
        }
        return remember(reply, password)
    }

    /**
     * Only ServerUnavailable, which also covers the offline flag or no active network, triggers
     * the local fallback. Other problems, such as the server rejecting the password, are rethrown.
     */
    override suspend fun signIn(identifier: String, password: String) = try {
        if (offline || connectivity?.activeNetwork == null) {
            throw AccountException(AccountProblem.ServerUnavailable)
        }
        accountCall {
            val reply = api.call(
                "/v1/auth/login",
                "POST",
                buildJsonObject {
                    put("identifier", identifier)
                    put("password", password)
                }
            )
            rememberVerifiedLocal(reply, password, identifier)
        }
    } catch (error: AccountException) {
        if (error.problem != AccountProblem.ServerUnavailable) throw error
        val user = local.signIn(identifier, password)
        // For example, offline with a correct local password but a token dropped earlier by
        // SessionExpired: the local session is closed and OnlineRequired is thrown.
        if (token(user.id) == null) {
            local.signOut()
            throw AccountException(AccountProblem.OnlineRequired)
        }
        user
    }

    /**
     * The username is passed as the fallback recovery identifier for a duplicate-account reply.
     */
    override suspend fun register(registration: AccountRegistration) = accountCall(registration.username) {
        val reply = api.call(
            "/v1/auth/register",
            "POST",
            buildJsonObject {
                put("username", registration.username)
                put("name", registration.name)
                put("email", registration.email)
                put("password", registration.password)
                put("confirmation", registration.confirmation)
            }
        )
        val user = rememberVerifiedLocal(reply, registration.password, registration.username)
        AccountWithRecoveryCode(user, reply.getValue("recoveryCode").jsonPrimitive.content)
    }

    override suspend fun updateProfile(edit: ProfileEdit) = accountCall {
        val reply = call(
            "/v1/me",
            "PUT",
            buildJsonObject {
                put("name", edit.name)
                put("email", edit.email)
                // A missing photo is sent as an explicit JSON null.
                put("photo", edit.photo?.let(::JsonPrimitive) ?: JsonNull)
                put("currentPassword", edit.currentPassword)
                put("newPassword", edit.newPassword)
                put("confirmation", edit.confirmation)
            }
        )
        reply.getValue("user").jsonObject.userProfile().also {
            // An empty new password is passed as null.
            local.cacheServerProfile(it, edit.newPassword.ifEmpty { null })
        }
    }

    override suspend fun sendVerificationEmail() = accountCall {
        val reply = call("/v1/me/email-verification", "POST")
        reply.getValue("user").jsonObject.userProfile().also { local.cacheServerProfile(it) }
    }

    /**
     * The returned profile is handed back without being cached locally.
     */
    override suspend fun createRecoveryCode(password: String) = accountCall {
        val reply = call("/v1/me/recovery", "POST", buildJsonObject { put("password", password) })
        AccountWithRecoveryCode(
            reply.getValue("user").jsonObject.userProfile(),
            reply.getValue("recoveryCode").jsonPrimitive.content
        )
    }

    override suspend fun recover(
        identifier: String,
        code: String,
        password: String,
        confirmation: String
    ) = accountCall {
        val reply = api.call(
            "/v1/auth/recover",
            "POST",
            buildJsonObject {
                put("identifier", identifier)
                put("code", code)
                put("password", password)
                put("confirmation", confirmation)
            }
        )
        // This uses remember rather than rememberVerifiedLocal, so no local data is moved.
        AccountWithRecoveryCode(
            remember(reply, password),
            reply.getValue("recoveryCode").jsonPrimitive.content
        )
    }
    /**
     * Only the local session ends and the token stays stored, which is what lets a later offline
     * signIn pass its token check.
     */
    override suspend fun signOut() {
        local.signOut()
    }
    override suspend fun deleteProfile(password: String) = accountCall {
        val owner = signedInUser()?.id ?: throw AccountException(AccountProblem.SessionExpired)
        callFor(owner, "/v1/me", "DELETE", buildJsonObject { put("password", password) })
        // The local steps run only after the server confirmed the deletion, and NonCancellable
        // stops a cancellation at that point from skipping them.
        withContext(NonCancellable) { deleteProfileSteps(owner) }
    }

    override suspend fun administratorDeleteUser(
        administratorId: String,
        userId: String,
        password: String
    ) = accountCall {
        requireAdministrator(administratorId)
        // An administrator cannot delete their own account through this path.
        require(administratorId != userId)
        callFor(
            administratorId,
            "/v1/admin/users/$userId",
            "DELETE",
            buildJsonObject { put("password", password) }
        )
        withContext(NonCancellable) { administratorDeleteUserSteps(userId) }
    }
    override suspend fun requireSignedIn(userId: String) {
        // SecurityException is not one of the types accountCall catches, so it reaches callers
        // unchanged.
        if (signedInUser()?.id != userId) throw SecurityException("Sign-in required")
    }
    override suspend fun requireAdministrator(userId: String) {
        val user = signedInUser()
        if (user?.id != userId || user.role != UserRole.Administrator) {
            throw SecurityException("Administrator access required")
        }
    }

    override suspend fun publicProfiles(userId: String): List<PublicUserProfile> {
        requireVerified(userId)
        // distinctBy keeps the first occurrence, so a server entry wins over the locally derived
        // profile with the same id.
        return (profiles + listOfNotNull(signedInUser()?.publicProfile()))
            .distinctBy { it.id }
    }

    override suspend fun administratorUsers(administratorId: String): List<UserProfile> {
        requireAdministrator(administratorId)
        // The requesting administrator is left out of the list they manage.
        return managed.filterNot { it.id == administratorId }
    }
    /**
     * A user whose e-mail is unconfirmed sees only their own public profile, and /v1/users is not
     * requested for them. Only administrators fetch the managed list.
     */
    suspend fun refreshProfiles(ownerId: String? = null) {
        val owner = ownerId ?: signedInUser()?.id
            ?: throw AccountException(AccountProblem.SessionExpired)
        val current = callFor(owner, "/v1/me").getValue("user").jsonObject.userProfile()
        val nextProfiles = if (!current.isEmailConfirmed) {
            listOf(current.publicProfile())
        } else {
            val reply = callFor(owner, "/v1/users")
            reply.getValue("users").jsonArray.map {
                it.jsonObject.publicUserProfile()
            }
        }
        val nextManaged = if (current.role != UserRole.Administrator) emptyList()
        else callFor(owner, "/v1/admin/users").let { reply ->
            reply.getValue("users").jsonArray.map { it.jsonObject.userProfile() }
        }
        // Results fetched for an account that is no longer signed in are discarded instead of
        // published.
        if (signedInUser()?.id != owner) throw CancellationException("Account changed")
        // When all three values match, nothing is written, including the local profile cache.
        if (nextProfiles == profiles && nextManaged == managed && current == local.signedInUser()) {
            return
        }
        profiles = nextProfiles
        managed = nextManaged
        local.cacheServerProfile(current)
    }

    override suspend fun administratorEditUser(
        administratorId: String,
        userId: String,
        edit: AdminProfileEdit
    ) = accountCall {
        requireAdministrator(administratorId)
        call(
            "/v1/admin/users/$userId",
            "PUT",
            buildJsonObject {
                put("name", edit.name)
                put("email", edit.email)
                put("photo", edit.photo?.let(::JsonPrimitive) ?: JsonNull)
                put("role", edit.role.name)
                put("emailVerified", edit.emailVerified)
            }
        )
        // The refresh reloads the lists so managed reflects the edit, and its failures are mapped
        // by accountCall as well.
        refreshProfiles()
    }

    override suspend fun administratorSetBlocked(
        administratorId: String,
        userId: String,
        blocked: Boolean,
        reason: String?
    ) = accountCall {
        requireAdministrator(administratorId)
        call(
            "/v1/admin/users/$userId/block",
            "PUT",
            buildJsonObject {
                put("blocked", blocked)
                // A null reason is sent as an empty string.
                put("reason", reason.orEmpty())
            }
        )
        refreshProfiles()
    }
}
