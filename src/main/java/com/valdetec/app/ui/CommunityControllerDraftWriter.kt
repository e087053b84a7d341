/*
 * Saves one message draft, optionally after a delay, while the running job is tracked in
 * controller.draftWrites under key. A failed save is logged and shown as an error only if the
 * draft's owner is still the viewer. The finally block removes the map entry only while it still
 * holds this coroutine's Job, so an older write that ends late cannot remove the entry of a newer
 * write for the same key.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.MessageDraft
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.message_draft_save_error
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

internal class CommunityControllerDraftWriter(
    private val delayMs: Long,
    private val controller: CommunityController,
    private val draft: MessageDraft,
    private val key: String
) {
    suspend fun write() {
        try {
            // The delay can be cancelled, so a write cancelled during the wait never reaches
            // saveDraft. A delayMs of zero or less saves at once.
            if (delayMs > 0) delay(delayMs)
            controller.repository.saveDraft(draft)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            controller.logError("Could not save message draft", error)
            controller.mutableState.update { current ->
                if (current.viewerId == draft.ownerId) {
                    current.copy(error = Res.string.message_draft_save_error)
                } else {
                    current
                }
            }
        } finally {
            // Only forget the entry if a newer write has not replaced this one.
            if (controller.draftWrites[key] === currentCoroutineContext()[Job]) {
                controller.draftWrites.remove(key)
            }
        }
    }
}
