package com.valdetec.app.data

/** The release plan already holds the same planned coin. */
class DuplicatePlannedCoinException : Exception()
