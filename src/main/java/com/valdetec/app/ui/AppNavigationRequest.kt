/*
 * A navigation target and optional report id, tagged with an id.
 */
package com.valdetec.app.ui

data class AppNavigationRequest(
    val id: Long,
    val destination: AppDestination,
    val reportId: String? = null
)
