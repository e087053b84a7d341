/*
 * Asks the file store to prepare storage for a release and returns the file it gives.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.AppRelease
import java.io.File

internal suspend fun AppUpdateViewModel.prepareDownload(release: AppRelease): File = files.prepare(release)
