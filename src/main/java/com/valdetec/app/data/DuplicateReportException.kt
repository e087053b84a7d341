package com.valdetec.app.data

/**
 * The author already has an open report on the same user or coin.
 */
class DuplicateReportException : Exception()
