/*
 * Gives this package a named entry point that runs the view model's automatic download.
 */
package com.valdetec.app.ui

internal suspend fun AppUpdateViewModel.startAutomaticDownload() = automaticDownload()
