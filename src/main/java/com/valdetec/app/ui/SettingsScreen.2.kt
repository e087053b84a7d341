package com.valdetec.app.ui

import androidx.compose.runtime.MutableState

// Read and write the dialog-open flags held in state.
private fun isConfirmResetOpen(confirmResetOpenState: MutableState<Boolean>): Boolean =
    confirmResetOpenState.value

/**
 * Writing value notifies Compose, so each composable that read this flag recomposes; the other
 * setters below behave the same way.
 */
private fun setConfirmResetOpen(confirmResetOpenState: MutableState<Boolean>, open: Boolean) {
    confirmResetOpenState.value = open
}

private fun isPdfFiltersOpen(pdfFiltersOpenState: MutableState<Boolean>): Boolean =
    pdfFiltersOpenState.value

private fun setPdfFiltersOpen(pdfFiltersOpenState: MutableState<Boolean>, open: Boolean) {
    pdfFiltersOpenState.value = open
}

private fun isConfirmGuestTransfer(confirmGuestTransferState: MutableState<Boolean>): Boolean =
    confirmGuestTransferState.value

private fun setConfirmGuestTransfer(confirmGuestTransferState: MutableState<Boolean>, open: Boolean) {
    confirmGuestTransferState.value = open
}
