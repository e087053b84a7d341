/*
 * Wraps the controller's clearAdminError as a plain no-argument function object through
 * delegation.
 */
package com.valdetec.app.ui

internal class ClearAdminErrorReference(
    private val controller: CoinsController,
) : () -> Unit by controller::clearAdminError
