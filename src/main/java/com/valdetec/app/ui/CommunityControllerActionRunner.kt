/*
 * Runs one suspend operation for a user and writes the outcome into the controller's shared
 * mutable state. run calls the operation with userId, then clears busy and calls onSuccess; any
 * exception other than cancellation goes to handleFailure instead, which logs it, picks a message
 * and clears busy with that error. Both paths change state and call their callback only while the
 * state's viewerId still equals userId, so a result that arrives after the viewer switched leaves
 * state untouched and calls nothing.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.AccountException
import com.valdetec.app.data.AttachmentTooLargeException
import com.valdetec.app.data.DuplicateReportException
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.message_attachment_too_large
import com.valdetec.app.resources.report_duplicate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update
import org.jetbrains.compose.resources.StringResource

internal class CommunityControllerActionRunner(
    private val operation: suspend (String) -> Unit,
    private val userId: String,
    private val controller: CommunityController,
    private val onSuccess: () -> Unit,
    private val failureMessage: StringResource,
    private val onFailure: () -> Unit
) {
    suspend fun run() {
        try {
            operation(userId)
        } catch (error: CancellationException) {
            // Rethrown rather than reported, so a cancelled coroutine finishes cancelling instead
            // of showing failureMessage and calling onFailure.
            throw error
        } catch (error: Exception) {
            handleFailure(error)
            // Returning here keeps a failed operation from reaching the success block below.
            return
        }
        try {
            // The viewer may have changed while the operation was running.
            controller.mutableState.update { current ->
                if (current.viewerId == userId) {
                    current.copy(busy = false)
                } else {
                    current
                }
            }
            // The viewer is read again after the update, and onSuccess runs only if it still
            // matches userId.
            if (controller.state.value.viewerId == userId) {
                onSuccess()
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // An exception from clearing busy or from onSuccess is reported like a failed
            // operation.
            handleFailure(error)
        }
    }

    private fun handleFailure(error: Exception) {
        controller.logError("Could not update community", error)
        // Known data exceptions get their own messages, and an AccountException supplies one
        // through its problem. Any other exception falls back to the caller's failureMessage.
        val message = when (error) {
            is AccountException -> error.problem.message
            is AttachmentTooLargeException -> Res.string.message_attachment_too_large
            is DuplicateReportException -> Res.string.report_duplicate
            else -> failureMessage
        }
        controller.mutableState.update { current ->
            if (current.viewerId == userId) {
                current.copy(busy = false, error = message)
            } else {
                current
            }
        }
        // As on success, the callback runs only if userId is still the viewer after the state
        // update.
        if (controller.state.value.viewerId == userId) {
            onFailure()
        }
    }
}
