package com.valdetec.app.data

/** Paths of the personal collection and market endpoints, shared by the app and the stand-in server. */
object PersonalSyncEndpoints {
    /** GET gives the signed-in user's copy; PUT applies a patch made against its revision. */
    const val COLLECTION = "/v1/me/collection"
    const val MARKET = "/v1/market"
    /** The error code of a PUT whose base revision is no longer the server's. */
    const val REVISION_CONFLICT = "revision_conflict"

    /** Visible catalog ids and holdings of another user. */
    fun userCollection(userId: String) = "/v1/users/$userId/collection"

    /** An administrator's replacement of another user's holdings. */
    fun administratorHoldings(userId: String) = "/v1/admin/users/$userId/holdings"
}
