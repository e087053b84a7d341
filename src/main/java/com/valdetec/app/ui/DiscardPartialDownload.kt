/*
 * Deletes a partially downloaded update file through the view model's file store.
 */
package com.valdetec.app.ui

import java.io.File

internal suspend fun AppUpdateViewModel.discardPartialDownload(partial: File) {
    files.discard(partial)
}
