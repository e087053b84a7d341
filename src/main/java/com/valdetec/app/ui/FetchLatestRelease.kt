/*
 * Exposes the view model's lookup for the latest eligible release, which may be null.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.AppRelease

internal suspend fun AppUpdateViewModel.fetchLatestEligible(): AppRelease? = latestEligible()
