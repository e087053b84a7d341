package com.valdetec.app.data

import android.content.Context
import android.util.AtomicFile
import java.io.File
import java.io.FileNotFoundException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

class CommunitySync(
    private val context: Context,
    private val database: CoinsDatabase,
    private val accounts: ServerUserAccounts,
    private val reports: LocalUserReports,
) {
    companion object {
        private const val MAX_COMMANDS = 10_000
    }

    private val changes = Mutex()
    private val network = Mutex()
    private val attachmentDownloads = Mutex()
    private val problems = MutableStateFlow(CommunitySyncStatus())
    val status: StateFlow<CommunitySyncStatus> = problems.asStateFlow()

    private val dao get() = database.community()
    private val messages get() = database.messages()
    private fun file(owner: String): AtomicFile {
        // Only a canonical UUID string survives this round trip, so the file name cannot carry
        // path characters or another spelling of the same owner.
        require(UUID.fromString(owner).toString() == owner)
        return AtomicFile(
            File(context.noBackupFilesDir, "community-$owner.json"),
        )
    }

    private fun read(owner: String): JSONObject {
        try {
            return JSONObject(String(file(owner).readFully(), Charsets.UTF_8))
        } catch (_: FileNotFoundException) {
            return JSONObject()
                .put("commands", JSONArray())
                .put("cursor", 0)
                .put("knownPairs", JSONArray())
        }
    }

    private fun write(owner: String, state: JSONObject) {
        writeAtomically(
            file = file(owner),
            bytes = state.toString().toByteArray(Charsets.UTF_8),
        )
    }

    private fun append(state: JSONObject, command: JSONObject) {
        val commands = state.getJSONArray("commands")
        // Throws before anything is written, so a full queue leaves the stored file unchanged.
        if (commands.length() >= MAX_COMMANDS) {
            throw IllegalStateException("Community queue limit reached")
        }
        // A caller-supplied id is kept.
        if (!command.has("id")) {
            command.put("id", UUID.randomUUID().toString())
        }
        commands.put(command)
        // Report ids are merged as a set, so a repeated id is stored once.
        command.optJSONObject("report")?.let { report ->
            state.put(
                "knownReportIds",
                JSONArray(
                    (
                        state.optJSONArray("knownReportIds")
                            ?.strings()
                            .orEmpty()
                            .toSet() + report.getString("id")
                        ).toList(),
                ),
            )
        }
    }

    // Queues the command before running the operation; if the operation or the
    // follow-up scheduling fails, the queued command is rolled back.
    suspend fun <T> mutate(
        owner: String,
        createCommand: suspend () -> JSONObject?,
        operation: suspend () -> T,
    ): T = withContext(Dispatchers.IO) {
        accounts.requireVerified(owner)
        // Holding the lock across read, append and write keeps concurrent mutations from
        // overwriting each other's queued commands.
        changes.withLock {
            val command = createCommand()
                ?: return@withLock operation()
            val state = read(owner)
            append(state, command)
            // The command is on disk before the operation runs.
            write(owner, state)
            try {
                val result = operation()
                command.optJSONObject("message")?.optJSONObject("attachment")?.let { attachment ->
                    MessageAttachmentFiles.transfer(
                        attachment.getString("id"),
                        AttachmentTransferState.Queued,
                    )
                }
                PersonalSyncJob.schedule(context)
                result
            } catch (error: Throwable) {
                // Rollback runs even if the caller was cancelled, so a failed or cancelled
                // operation never leaves its command queued.
                withContext(NonCancellable) {
                    rollback(
                        owner = owner,
                        state = state,
                        command = command,
                    )
                }
                throw error
            }
        }
    }

}
