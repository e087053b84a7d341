package com.valdetec.app.data

// Turns platform permission failures into a store-level access error.
internal suspend fun <T> storageCall(operation: suspend () -> T): T = try {
    operation()
} catch (error: SecurityException) {
    // The SecurityException is kept as the cause. Any other exception passes through unchanged.
    throw StoreAccessDeniedException(error)
}
