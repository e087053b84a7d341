/*
 * Keeps user reports in a single versioned JSON document inside an AtomicFile. Most entry points
 * switch to the IO dispatcher and check the caller through UserAccounts. Each then takes the
 * shared mutex, reads the whole list, transforms it and writes it back, so changes inside the
 * process never interleave. The lock and change counter sit in the companion object, so every
 * instance shares them, even instances backed by different files. Each write bumps the counter
 * exposed as changes, which observers can use to reload.
 */
package com.valdetec.app.data

import android.util.AtomicFile
import java.io.File
import java.io.FileNotFoundException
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

/** On-device user report inbox; reporters see their own reports, administrators see all. */
class LocalUserReports(file: File, private val accounts: UserAccounts) {
    private val storage = AtomicFile(file)

    /**
     * The value counts writes since the process started, beginning at 0. It is not a count of
     * reports.
     */
    val changes: StateFlow<Long>
        get() = reportChanges

    suspend fun load(viewerId: String): List<UserReport> = withContext(Dispatchers.IO) {
        accounts.requireSignedIn(viewerId)
        // Administrator status is taken from the viewer's own entry in publicProfiles. A viewer
        // missing from that list sees only their own reports.
        val administrator = accounts.publicProfiles(viewerId).any {
            it.id == viewerId && it.role == UserRole.Administrator
        }
        storageLock.withLock {
            read().filter { administrator || it.authorId == viewerId }
        }
    }

    suspend fun submit(report: UserReport): UserReport = withContext(Dispatchers.IO) {
        val authorId = report.authorId
        val targetId = report.targetId
        val coin = report.coin
        val reason = report.reason.trim()
        accounts.requireSignedIn(authorId)
        // Exactly one of targetId and coin must be set, so a report concerns either a user or a
        // coin, never both or neither.
        require((targetId == null) != (coin == null))
        targetId?.let { target ->
            require(
                authorId != target &&
                    accounts.publicProfiles(authorId).any { it.id == target },
            )
        }
        // Length is checked after trimming, so a reason of only spaces fails.
        require(reason.isNotEmpty() && reason.length <= MAX_REPORT_REASON)
        // Attachments are capped in number, must have distinct ids and must each have a size from
        // 0 to the byte limit. A negative size fails.
        require(
            report.attachments.size <= MAX_REPORT_ATTACHMENTS &&
                report.attachments.distinctBy { it.id }.size == report.attachments.size &&
                report.attachments.all { it.size in 0L..MAX_MESSAGE_ATTACHMENT_BYTES },
        )
        storageLock.withLock {
            val existing = read()
            // A duplicate is an unresolved report with the same author, the same target and the
            // same coin id, where two null coins count as equal. Once the earlier report is
            // resolved, the same report may be filed again.
            if (existing.any {
                    it.authorId == authorId &&
                        it.targetId == targetId &&
                        it.coin?.id == coin?.id &&
                        it.resolvedBy == null
                }
            ) {
                throw DuplicateReportException()
            }
            // The id must already be in canonical UUID form and the reason already trimmed.
            require(UUID.fromString(report.id).toString() == report.id && report.reason == reason)
            write(existing + report)
        }
        report
    }

    /** Replaces the known reports visible to [viewerId] with [incoming], leaving reports whose
     * ids are in [protectedIds] untouched. */
    suspend fun mergeRemote(
        viewerId: String,
        incoming: List<UserReport>,
        knownIds: Set<String>,
        protectedIds: Set<String>,
    ) {
        withContext(Dispatchers.IO) {
            accounts.requireVerified(viewerId)
            val actor = accounts.signedInUser()
            // Here administrator status comes from the currently signed-in user, whereas load
            // derives it from the viewerId profile.
            val administrator = actor?.role == UserRole.Administrator
            require(incoming.all { administrator || it.authorId == viewerId })
            storageLock.withLock {
                val existing = read()
                // A stored report is dropped only if the viewer may see it, its id is in knownIds
                // and its id is not protected. Every other report survives unchanged.
                val retained = existing.filterNot { (administrator || it.authorId == viewerId) &&
                    it.id in knownIds && it.id !in protectedIds
                }
                // associateBy keeps the last value for each id, so an incoming report replaces a
                // retained one with the same id. For example, retained A(old) plus incoming A(new)
                // yields A(new) in A's original position.
                val next = (retained + incoming.filter { it.id !in protectedIds })
                    .associateBy { it.id }.values.toList()
                // Comparing as sets skips the write, and so the counter bump, when only the order
                // would differ.
                if (next.toSet() != existing.toSet()) write(next)
            }
        }
    }

    suspend fun resolve(administratorId: String, id: String, verdict: String) =
        withContext(Dispatchers.IO) {
            accounts.requireAdministrator(administratorId)
            val result = verdict.trim()
            require(result.isNotEmpty() && result.length <= 2000)
            storageLock.withLock {
                val existing = read()
                // Only an existing unresolved report qualifies, so resolving the same id twice
                // fails.
                require(existing.any { it.id == id && it.resolvedBy == null })
                write(existing.map {
                    if (it.id == id) {
                        it.copy(resolvedBy = administratorId, verdict = result,
                            resolvedAt = System.currentTimeMillis())
                    } else it
                })
            }
        }

    suspend fun delete(administratorId: String, id: String): UserReport =
        withContext(Dispatchers.IO) {
            accounts.requireAdministrator(administratorId)
            storageLock.withLock {
                val existing = read()
                // An unknown id throws before anything is written.
                val removed = requireNotNull(existing.firstOrNull { it.id == id })
                write(existing.filterNot { it.id == id })
                removed
            }
        }

    /** Removes every report written by or about [userId] and returns their attachments. */
    suspend fun removeUser(userId: String): List<MessageAttachment> = withContext(Dispatchers.IO) {
        storageLock.withLock {
            // The file is rewritten even when nothing matches, so changes still ticks.
            val (removed, retained) = read().partition {
                it.authorId == userId || it.targetId == userId
            }
            write(retained)
            removed.flatMap { it.attachments }
        }
    }

    private fun read(): List<UserReport> {
        val bytes = try {
            storage.readFully()
        } catch (error: FileNotFoundException) {
            // A missing file reads as an empty inbox. If the file exists but cannot be opened, the
            // error is rethrown.
            if (storage.baseFile.exists()) throw error
            return emptyList()
        }
        val document = JSONObject(String(bytes))
        // Any version other than 1 is rejected rather than parsed.
        require(document.getInt("version") == 1)
        val array = document.getJSONArray("reports")
        return (0 until array.length()).map { array.getJSONObject(it).userReport() }
    }

    private fun write(reports: List<UserReport>) {
        val array = JSONArray()
        reports.forEach { array.put(it.toJson()) }
        storage.writeAtomically(
            JSONObject().put("version", 1).put("reports", array).toString().toByteArray(),
        )
        // The counter only advances after writeAtomically returns. A failed write leaves it
        // unchanged.
        reportChanges.update { it + 1 }
    }

    private companion object {
        /**
         * Being in the companion object, this one mutex serialises storage access across all
         * instances.
         */
        val storageLock = Mutex()
        /** Incremented whenever the stored reports are written. */
        val reportChanges = MutableStateFlow(0L)
    }
}
