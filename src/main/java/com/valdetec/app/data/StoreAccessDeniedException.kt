package com.valdetec.app.data

/** Thrown when access to the store is denied. */
class StoreAccessDeniedException(cause: Throwable? = null) : Exception(cause)
