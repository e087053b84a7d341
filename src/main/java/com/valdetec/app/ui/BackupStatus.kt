/*
 * Lists backup and restore states, each with an optional message, a busy flag and a failed flag
 * that default to none, false and false.
 */
package com.valdetec.app.ui

import com.valdetec.app.resources.Res
import com.valdetec.app.resources.backup_export_error
import com.valdetec.app.resources.backup_exported
import com.valdetec.app.resources.backup_import_error
import com.valdetec.app.resources.backup_restore_error
import com.valdetec.app.resources.backup_restored
import com.valdetec.app.resources.backup_restored_with_skips
import org.jetbrains.compose.resources.StringResource

/** Backup/restore progress. */
enum class BackupStatus(
    val message: StringResource? = null,
    val busy: Boolean = false,
    val failed: Boolean = false,
) {
    /**
     * Idle and ConfirmRestore carry no message and are neither busy nor failed.
     */
    Idle,
    Exporting(busy = true),
    Reading(busy = true),
    ConfirmRestore,
    Restoring(busy = true),
    Exported(Res.string.backup_exported),
    Restored(Res.string.backup_restored),
    /**
     * Only the three failure states set failed, and none of them is busy.
     */
    ExportFailed(Res.string.backup_export_error, failed = true),
    ImportFailed(Res.string.backup_import_error, failed = true),
    RestoreFailed(Res.string.backup_restore_error, failed = true),
    /**
     * RestoredWithSkips carries a message but, unlike the failures, is not marked failed.
     */
    RestoredWithSkips(Res.string.backup_restored_with_skips),
}
