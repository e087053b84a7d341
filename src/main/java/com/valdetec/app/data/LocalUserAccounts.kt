/*
 * Keeps local user accounts in one JSON file written through AtomicFile, and implements sign-in,
 * registration, profile edits, recovery codes and administrator actions on top of it. Each public
 * operation runs on the IO dispatcher and takes the shared storageLock. Under the lock it calls
 * read() for a snapshot, checks the signed-in account and any password, builds a changed copy, and
 * hands it to write(). read() serves a cached snapshot while the file's modification time and
 * length still match. write() refreshes that cache and bumps the change counter that collectors of
 * changes observe.
 */
package com.valdetec.app.data

import android.util.AtomicFile
import java.io.File
import java.io.FileNotFoundException
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/**
 * deleteUserData receives a user id and is awaited while storageLock is held, before the account
 * leaves the file.
 */
class LocalUserAccounts(
    file: File,
    private val deleteUserData: suspend (String) -> Unit,
) : UserAccounts {
    private val storage = AtomicFile(file)
    /**
     * Canonical path keys the companion cache, so instances opened on the same file through
     * different paths share one entry.
     */
    private val storagePath = file.canonicalPath
    /**
     * Supplies every 16-byte salt and every recovery code.
     */
    internal val random = SecureRandom()

    /**
     * Reads the companion counter, so every instance reports writes made by any instance.
     */
    override val changes: StateFlow<Long> get() = accountChanges

    /**
     * Stores a server profile as the signed-in account. A null password keeps the previous salt
     * and hash, so a profile id with no stored account fails checkNotNull with
     * IllegalStateException.
     */
    suspend fun cacheServerProfile(profile: UserProfile, password: String? = null) = withContext(Dispatchers.IO) {
        storageLock.withLock {
            val snapshot = read()
            val previous = snapshot.accounts.firstOrNull { it.profile.id == profile.id }
            val salt = password?.let { ByteArray(16).also(random::nextBytes) } ?: checkNotNull(previous).salt
            val passwordHash = password?.let { hashPassword(it, salt) } ?: checkNotNull(previous).passwordHash
            // A new recovery code is hashed here and never returned, so it can only be replaced
            // later through createRecoveryCode.
            val recoveryHash = previous?.recoveryHash ?: hashRecoveryCode(newRecoveryCode())
            val replacement = StoredAccount(profile, salt, passwordHash, recoveryHash)
            // Drops every account sharing the id, email or username, ignoring case, before
            // appending. For example, a local account with username "ana" and another id is
            // removed when the server profile's username is "Ana".
            val accounts = snapshot.accounts.filterNot {
                it.profile.id == profile.id ||
                    it.profile.email.equals(profile.email, ignoreCase = true) ||
                    it.profile.username.equals(profile.username, ignoreCase = true)
            } + replacement
            write(AccountSnapshot(accounts, profile.email))
        }
    }

    /**
     * Only a signed-in, unblocked caller with a confirmed email gets results, and those are the
     * public profiles of every stored account, the caller's own included.
     */
    override suspend fun publicProfiles(userId: String): List<PublicUserProfile> = withContext(Dispatchers.IO) {
        storageLock.withLock {
            val snapshot = read()
            val signedIn = snapshot.accounts.firstOrNull { it.profile.email == snapshot.signedInEmail }
            if (signedIn == null || signedIn.profile.id != userId) throw SecurityException("Sign-in required")
            if (signedIn.profile.isBlocked) throw AccountException(AccountProblem.Blocked)
            if (!signedIn.profile.isEmailConfirmed) throw AccountException(AccountProblem.EmailNotVerified)
            snapshot.accounts.map { it.profile.publicProfile() }
        }
    }

    /**
     * A blocked signed-in account is signed out as a side effect, so this read can also write and
     * bump changes.
     */
    override suspend fun signedInUser(): UserProfile? = withContext(Dispatchers.IO) {
        storageLock.withLock {
            val snapshot = read()
            val profile = snapshot.accounts.firstOrNull { it.profile.email == snapshot.signedInEmail }?.profile
            if (profile?.isBlocked == true) {
                write(snapshot.copy(signedInEmail = null))
                null
            } else {
                profile
            }
        }
    }

    /**
     * Order matters: name, email and password errors surface before the uniqueness check.
     * offerRecovery = true makes a duplicate report the clashing value.
     */
    override suspend fun register(registration: AccountRegistration): AccountWithRecoveryCode = withContext(Dispatchers.IO) {
        storageLock.withLock {
            val snapshot = read()
            val username = registration.username.trim()
            val name = requireName(registration.name)
            val email = normalizeEmail(registration.email)
            validateNewPassword(registration.password, registration.confirmation)
            snapshot.requireUniqueIdentifiers(username, email, offerRecovery = true)

            val salt = ByteArray(16).also(random::nextBytes)
            val recoveryCode = newRecoveryCode()
            // Only the very first account in an empty file becomes Administrator, and every new
            // account starts unverified.
            val account = StoredAccount(
                profile = UserProfile(
                    id = UUID.randomUUID().toString(),
                    email = email,
                    username = username,
                    name = name,
                    photo = null,
                    role = if (snapshot.accounts.isEmpty()) UserRole.Administrator else UserRole.User,
                    isBlocked = false,
                    blockReason = null,
                    emailVerified = false,
                ),
                salt = salt,
                passwordHash = hashPassword(registration.password, salt),
                recoveryHash = hashRecoveryCode(recoveryCode),
            )
            // Registration also signs the new account in. The plain recovery code exists only in
            // the returned value; the file keeps its digest.
            write(AccountSnapshot(snapshot.accounts + account, email))
            AccountWithRecoveryCode(account.profile, recoveryCode)
        }
    }

    /**
     * An unknown identifier and a wrong password give the same InvalidCredentials error. Blocking
     * is checked only after the password matches.
     */
    override suspend fun signIn(identifier: String, password: String): UserProfile = withContext(Dispatchers.IO) {
        storageLock.withLock {
            val snapshot = read()
            val account = snapshot.findAccount(identifier) ?: throw AccountException(AccountProblem.InvalidCredentials)
            if (!account.matchesPassword(password)) throw AccountException(AccountProblem.InvalidCredentials)
            if (account.profile.isBlocked) throw AccountException(AccountProblem.Blocked)
            write(snapshot.copy(signedInEmail = account.profile.email))
            account.profile
        }
    }

    override suspend fun updateProfile(edit: ProfileEdit): UserProfile = withContext(Dispatchers.IO) {
        // Name and email are validated before taking the lock, so those failures never touch the
        // file.
        val name = requireName(edit.name)
        val email = normalizeEmail(edit.email)
        storageLock.withLock {
            val snapshot = read()
            val signedIn = snapshot.requireSignedInAccount()
            snapshot.requireUniqueIdentifiers(signedIn.profile.username, email, excludingUserId = signedIn.profile.id)
            // Filling in either password field counts as a credential change. It then needs the
            // current password, as a changed email does.
            val changesCredential =
                edit.newPassword.isNotEmpty() || edit.confirmation.isNotEmpty()
            if (email != signedIn.profile.email || changesCredential) {
                requireCurrentPassword(signedIn, edit.currentPassword)
            }

            // The username never changes here. Verification survives only for administrators, or
            // when the email stays the same and was already confirmed; for example, any other user
            // changing their email becomes unverified.
            val profile = signedIn.profile.copy(
                name = name,
                email = email,
                photo = edit.photo,
                emailVerified = signedIn.profile.role == UserRole.Administrator ||
                    (email == signedIn.profile.email && signedIn.profile.isEmailConfirmed),
            )
            // validateNewPassword runs after the current password check, so a mismatch throws
            // before anything is written.
            val updated = if (changesCredential) {
                validateNewPassword(edit.newPassword, edit.confirmation)
                signedIn.withPassword(edit.newPassword)
            } else {
                signedIn
            }
            // saveSignedInAccount moves the session to the new email, keeping the user signed in
            // after an email change.
            saveSignedInAccount(snapshot, updated.copy(profile = profile))
            profile
        }
    }

    /**
     * Returns the signed-in profile, or throws SessionExpired when signedInUser() yields null; it
     * does not take the lock itself.
     */
    override suspend fun sendVerificationEmail(): UserProfile =
        signedInUser() ?: throw AccountException(AccountProblem.SessionExpired)

    /**
     * The current password is required. Replacing the stored digest invalidates the previous
     * recovery code.
     */
    override suspend fun createRecoveryCode(password: String): AccountWithRecoveryCode = withContext(Dispatchers.IO) {
        storageLock.withLock {
        val snapshot = read()
        val signedIn = snapshot.requireSignedInAccount()
        requireCurrentPassword(signedIn, password)
        replaceRecoveryCode(snapshot, signedIn)
        }
    }

    /**
     * A correct code sets a new password with a fresh salt and issues a new recovery code. Through
     * saveSignedInAccount it also signs that account in.
     */
    override suspend fun recover(identifier: String, code: String, password: String, confirmation: String): AccountWithRecoveryCode = withContext(Dispatchers.IO) {
        storageLock.withLock {
            val snapshot = read()
            val account = snapshot.findAccount(identifier) ?: throw AccountException(AccountProblem.InvalidRecoveryCode)
            // MessageDigest.isEqual compares the digests without returning early on the first
            // differing byte.
            if (!MessageDigest.isEqual(account.recoveryHash, hashRecoveryCode(code))) {
                throw AccountException(AccountProblem.InvalidRecoveryCode)
            }
            validateNewPassword(password, confirmation)
            val updated = account.withPassword(password)
            replaceRecoveryCode(snapshot, updated)
        }
    }

    override suspend fun signOut() = withContext(Dispatchers.IO) {
        storageLock.withLock { write(read().copy(signedInEmail = null)) }
    }

    /**
     * Deleting oneself needs the current password and goes through the same protections as
     * administrator deletion.
     */
    override suspend fun deleteProfile(password: String) = withContext(Dispatchers.IO) {
        storageLock.withLock {
            val snapshot = read()
            val signedIn = snapshot.requireSignedInAccount()
            requireCurrentPassword(signedIn, password)
            removeAccount(snapshot, signedIn.profile.id)
        }
    }

    override suspend fun administratorDeleteUser(administratorId: String, userId: String, password: String) =
        withContext(Dispatchers.IO) {
            storageLock.withLock {
            val snapshot = read()
            val administrator = snapshot.requireAdministratorAccount(administratorId)
            // An administrator cannot delete their own account through this path; require throws
            // IllegalArgumentException.
            require(userId != administratorId)
            requireCurrentPassword(administrator, password)
            removeAccount(snapshot, userId)
            }
        }

    private suspend fun removeAccount(snapshot: AccountSnapshot, userId: String) {
        // An unknown id fails requireNotNull with IllegalArgumentException before anything is
        // deleted.
        val account = requireNotNull(snapshot.accounts.firstOrNull { it.profile.id == userId })
        // The owner's account can never be removed.
        if (account.profile.username.trim().equals("siteowner", ignoreCase = true)) {
            throw AccountException(AccountProblem.ProtectedAccount)
        }
        // With exactly one administrator left, that administrator cannot be removed. A count of 2
        // allows it.
        if (
            account.profile.role == UserRole.Administrator &&
            snapshot.accounts.count { it.profile.role == UserRole.Administrator } <= 1
        ) throw AccountException(AccountProblem.LastAdministrator)

        // User data is deleted before the account is removed from the file; if deleteUserData
        // throws, the account stays stored.
        deleteUserData(userId)
        val remaining = snapshot.accounts.filterNot { it.profile.id == userId }
        // The session is cleared only when the removed account was the signed-in one, so an
        // administrator deleting someone else stays signed in.
        write(
            snapshot.copy(
                accounts = remaining,
                signedInEmail = snapshot.signedInEmail.takeUnless { it == account.profile.email },
            ),
        )
    }

    /**
     * Unlike removeAccount, this skips the owner and last-administrator checks and tolerates an id
     * that is not stored. deleteUserData still runs and the file is still rewritten.
     */
    suspend fun forgetServerUser(userId: String) = withContext(Dispatchers.IO) {
        storageLock.withLock {
        val snapshot = read()
        val account = snapshot.accounts.firstOrNull { it.profile.id == userId }
        deleteUserData(userId)
        val remaining = snapshot.accounts.filterNot { it.profile.id == userId }
        write(
            snapshot.copy(
                accounts = remaining,
                signedInEmail = snapshot.signedInEmail.takeUnless { account != null && it == account.profile.email },
            ),
        )
        }
    }

    /**
     * Blocked users get AccountException(Blocked) here, whereas requireAdministrator reports them
     * as a SecurityException.
     */
    override suspend fun requireSignedIn(userId: String) = withContext(Dispatchers.IO) {
        storageLock.withLock {
            val snapshot = read()
            val profile = snapshot.accounts.firstOrNull { it.profile.email == snapshot.signedInEmail }?.profile
            if (profile == null || profile.id != userId) throw SecurityException("Sign-in required")
            if (profile.isBlocked) throw AccountException(AccountProblem.Blocked)
        }
    }

    override suspend fun requireAdministrator(userId: String) = withContext(Dispatchers.IO) {
        storageLock.withLock {
            val snapshot = read()
            val profile = snapshot.accounts.firstOrNull { it.profile.email == snapshot.signedInEmail }?.profile
            if (
                profile == null ||
                profile.id != userId ||
                profile.role != UserRole.Administrator ||
                profile.isBlocked
            ) {
                throw SecurityException("Administrator access required")
            }
        }
    }

    /**
     * Lists every account except the calling administrator, sorted by lowercased name.
     */
    override suspend fun administratorUsers(administratorId: String): List<UserProfile> = withContext(Dispatchers.IO) {
        storageLock.withLock {
        val snapshot = read()
        snapshot.requireAdministratorAccount(administratorId)
        snapshot.accounts.map { it.profile }
            .filter { it.id != administratorId }
            .sortedBy { it.name.lowercase() }
        }
    }

    override suspend fun administratorEditUser(administratorId: String, userId: String, edit: AdminProfileEdit) = withContext(Dispatchers.IO) {
        val name = requireName(edit.name)
        val email = normalizeEmail(edit.email)
        storageLock.withLock {
        val snapshot = read()
        snapshot.requireAdministratorAccount(administratorId)
        require(userId != administratorId)
        val target = checkNotNull(snapshot.accounts.firstOrNull { it.profile.id == userId })

        // The username is kept, so only the new email can clash; the target itself is excluded
        // from the check.
        snapshot.requireUniqueIdentifiers(target.profile.username, email, excludingUserId = userId)

        // Setting the Administrator role forces emailVerified to true whatever the edit requested.
        val replacement = target.copy(
            profile = target.profile.copy(
                name = name,
                email = email,
                photo = edit.photo,
                role = edit.role,
                emailVerified = edit.emailVerified || edit.role == UserRole.Administrator,
            ),
        )
        write(snapshot.copy(accounts = snapshot.accounts.map { if (it.profile.id == userId) replacement else it }))
        }
    }

    override suspend fun administratorSetBlocked(administratorId: String, userId: String, blocked: Boolean, reason: String?) =
        withContext(Dispatchers.IO) {
            storageLock.withLock {
            val snapshot = read()
            snapshot.requireAdministratorAccount(administratorId)
            require(userId != administratorId)
            val target = checkNotNull(snapshot.accounts.firstOrNull { it.profile.id == userId })
            // A reason is trimmed and kept only while blocking. For example, unblocking with
            // reason "spam" stores null.
            val replacement = target.copy(
                profile = target.profile.copy(
                    isBlocked = blocked,
                    blockReason = reason?.trim().takeIf { blocked },
                ),
            )
            write(snapshot.copy(accounts = snapshot.accounts.map { if (it.profile.id == userId) replacement else it }))
            }
        }

    internal fun normalizeEmail(email: String): String {
        val normalized = email.trim().lowercase()
        if (!isValidAccountEmail(normalized)) {
            throw AccountException(AccountProblem.InvalidEmail)
        }
        return normalized
    }

    internal fun requireName(name: String): String = name.trim().takeIf(String::isNotEmpty)
        ?: throw AccountException(AccountProblem.MissingName)

    /**
     * Checks run in a fixed order, so a blank password is reported before a blank confirmation.
     * The equality test is exact and untrimmed.
     */
    internal fun validateNewPassword(password: String, confirmation: String) {
        if (password.isBlank()) throw AccountException(AccountProblem.MissingPassword)
        if (confirmation.isBlank()) throw AccountException(AccountProblem.MissingConfirmation)
        if (password != confirmation) throw AccountException(AccountProblem.PasswordMismatch)
    }

    internal fun AccountSnapshot.requireUniqueIdentifiers(
        username: String,
        email: String,
        excludingUserId: String? = null,
        offerRecovery: Boolean = false,
    ) {
        // Email is checked before username, and each is compared against both fields of every
        // account. For example, username "bob" clashes with an account whose email is "Bob".
        val existingValue = listOf(email, username).firstOrNull { value ->
            accounts.any { account ->
                account.profile.id != excludingUserId &&
                    (account.profile.username.trim().equals(value.trim(), ignoreCase = true) ||
                        account.profile.email.trim().equals(value.trim(), ignoreCase = true))
            }
        }
        if (existingValue != null) {
            throw AccountException(
                AccountProblem.UserAlreadyExists,
                existingValue.takeIf { offerRecovery },
            )
        }
    }

    /**
     * Email matches win over username matches across all accounts, both compared ignoring case.
     */
    internal fun AccountSnapshot.findAccount(identifier: String): StoredAccount? =
        accounts.firstOrNull { it.profile.email.equals(identifier, ignoreCase = true) }
            ?: accounts.firstOrNull { it.profile.username.equals(identifier, ignoreCase = true) }

    /**
     * No session fails checkNotNull with IllegalStateException; a blocked session throws Blocked.
     */
    private fun AccountSnapshot.requireSignedInAccount(): StoredAccount {
        val account = checkNotNull(accounts.firstOrNull { it.profile.email == signedInEmail })
        if (account.profile.isBlocked) throw AccountException(AccountProblem.Blocked)
        return account
    }

    internal fun AccountSnapshot.requireAdministratorAccount(userId: String): StoredAccount {
        val account = requireSignedInAccount()
        if (account.profile.id != userId || account.profile.role != UserRole.Administrator) {
            throw SecurityException("Administrator access required")
        }
        return account
    }

    /**
     * Re-derives with the stored salt and compares the result without early exit.
     */
    internal fun StoredAccount.matchesPassword(password: String): Boolean =
        MessageDigest.isEqual(passwordHash, hashPassword(password, salt))

    /**
     * An empty password is rejected before any derivation work.
     */
    private fun requireCurrentPassword(account: StoredAccount, password: String) {
        if (password.isEmpty() || !account.matchesPassword(password)) {
            throw AccountException(AccountProblem.InvalidCurrentPassword)
        }
    }

    /**
     * Every password change gets a fresh 16-byte salt.
     */
    internal fun StoredAccount.withPassword(password: String): StoredAccount {
        val nextSalt = ByteArray(16).also(random::nextBytes)
        return copy(salt = nextSalt, passwordHash = hashPassword(password, nextSalt))
    }

    /**
     * Writes the whole snapshot and makes the replacement's email the signed-in one.
     */
    private fun saveSignedInAccount(
        snapshot: AccountSnapshot,
        replacement: StoredAccount,
    ) {
        write(
            AccountSnapshot(
                snapshot.accounts.map { if (it.profile.id == replacement.profile.id) replacement else it },
                replacement.profile.email,
            ),
        )
    }

    internal fun replaceRecoveryCode(
        snapshot: AccountSnapshot,
        account: StoredAccount,
    ): AccountWithRecoveryCode {
        val recoveryCode = newRecoveryCode()
        saveSignedInAccount(snapshot, account.copy(recoveryHash = hashRecoveryCode(recoveryCode)))
        return AccountWithRecoveryCode(account.profile, recoveryCode)
    }

    /**
     * 16 random bytes in URL-safe Base64 without padding give a 22-character code.
     */
    internal fun newRecoveryCode(): String = Base64.getUrlEncoder().withoutPadding().encodeToString(
        ByteArray(16).also(random::nextBytes),
    )

    internal fun hashRecoveryCode(code: String): ByteArray = newSha256().digest(code.toByteArray())

    /**
     * Callers must hold storageLock; read shares the companion cache with every instance.
     */
    internal fun read(): AccountSnapshot {
        val file = storage.baseFile
        val cached = cachedSnapshots[storagePath]
        // A leftover backup file beside the base file means AtomicFile may read the backup
        // instead, so the cache is bypassed.
        if (
            cached != null &&
            file.exists() &&
            !File("$storagePath.bak").exists() &&
            cached.modified == file.lastModified() &&
            cached.length == file.length()
        ) {
            return cached.snapshot
        }
        // The read is done by AtomicFile.readFully, which reads the backup file when one exists.
        // Only when neither file exists does the result become an empty snapshot with nobody
        // signed in; a FileNotFoundException while the base file exists is rethrown.
        val bytes = try {
            storage.readFully()
        } catch (error: FileNotFoundException) {
            // Without a stored file there are no accounts yet.
            if (storage.baseFile.exists()) throw error
            return AccountSnapshot(emptyList(), null)
        }
        val root = JSONObject(String(bytes))
        // Only version 1 is accepted; any other value throws IllegalArgumentException.
        require(root.getInt("version") == 1)
        val accountValues = root.getJSONArray("accounts")
        val decoder = Base64.getDecoder()
        val accounts = (0 until accountValues.length()).map { index ->
            val value = accountValues.getJSONObject(index)
            StoredAccount(
                profile = UserProfile(
                    id = value.getString("id"),
                    email = value.getString("email"),
                    username = value.getString("username"),
                    name = value.getString("name"),
                    photo = value.get("photo").takeIf { it != JSONObject.NULL } as String?,
                    role = UserRole.valueOf(value.getString("role")),
                    isBlocked = value.getBoolean("isBlocked"),
                    blockReason = if (value.isNull("blockReason")) {
                        null
                    } else {
                        value.getString("blockReason")
                    },
                    emailVerified = value.getBoolean("emailVerified"),
                ),
                salt = decoder.decode(value.getString("salt")),
                passwordHash = decoder.decode(value.getString("passwordHash")),
                recoveryHash = decoder.decode(value.getString("recoveryHash")),
            )
        }
        val snapshot = AccountSnapshot(
            accounts = accounts,
            signedInEmail = root.get("signedInEmail")
                .takeUnless { it == JSONObject.NULL } as String?,
        )
        // The modification time and length recorded here are what later reads compare against.
        cachedSnapshots[storagePath] =
            CachedSnapshot(file.lastModified(), file.length(), snapshot)
        return snapshot
    }

    /**
     * Serializes every account, writing null photo, block reason and session as JSON null and byte
     * arrays as standard Base64.
     */
    internal fun write(snapshot: AccountSnapshot) {
        val encoder = Base64.getEncoder()
        val accounts = JSONArray()
        snapshot.accounts.forEach { value ->
            accounts.put(
                JSONObject()
                    .put("id", value.profile.id)
                    .put("email", value.profile.email)
                    .put("username", value.profile.username)
                    .put("name", value.profile.name)
                    .put("role", value.profile.role.name)
                    .put("isBlocked", value.profile.isBlocked)
                    .put("emailVerified", value.profile.isEmailConfirmed)
                    .put("blockReason", value.profile.blockReason ?: JSONObject.NULL)
                    .put("photo", value.profile.photo ?: JSONObject.NULL)
                    .put("salt", encoder.encodeToString(value.salt))
                    .put("passwordHash", encoder.encodeToString(value.passwordHash))
                    .put("recoveryHash", encoder.encodeToString(value.recoveryHash)),
            )
        }
        val root = JSONObject()
            .put("version", 1)
            .put("accounts", accounts)
            .put("signedInEmail", snapshot.signedInEmail ?: JSONObject.NULL)
        // On a failed write the cache entry is dropped, so the next read goes back to disk.
        try {
            storage.writeAtomically(root.toString().toByteArray())
        } catch (error: Exception) {
            cachedSnapshots.remove(storagePath)
            throw error
        }
        cachedSnapshots[storagePath] = CachedSnapshot(
            storage.baseFile.lastModified(),
            storage.baseFile.length(),
            snapshot,
        )
        // Bumped only after a successful write, once per write.
        accountChanges.update { it + 1 }
    }

    /**
     * The salt and the fixed 600_000 argument go to PasswordDerivation; changing either makes
     * existing stored hashes stop matching.
     */
    internal fun hashPassword(password: String, salt: ByteArray): ByteArray {
        return PasswordDerivation.derive(password, salt, 600_000)
    }

    internal data class AccountSnapshot(
        val accounts: List<StoredAccount>,
        val signedInEmail: String?,
    )

    /**
     * Records the file's modification time and length next to the snapshot parsed from or written
     * to it.
     */
    internal data class CachedSnapshot(
        val modified: Long,
        val length: Long,
        val snapshot: AccountSnapshot,
    )

    /**
     * Holds the salt, password hash and recovery-code digest that the file stores beside each
     * profile.
     */
    internal data class StoredAccount(
        val profile: UserProfile,
        val salt: ByteArray,
        val passwordHash: ByteArray,
        val recoveryHash: ByteArray,
    )

    internal companion object {
        // All readers and writers must serialize this shared account file.
        val storageLock = Mutex()
        /**
         * Counts successful writes across all instances; changes exposes it.
         */
        val accountChanges = MutableStateFlow(0L)
        /**
         * Maps canonical file path to the last snapshot read or written.
         */
        val cachedSnapshots = mutableMapOf<String, CachedSnapshot>()
    }
}
