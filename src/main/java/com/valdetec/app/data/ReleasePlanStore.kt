/*
 * Adds a planned coin draft for an owner, or loads release plans.
 */
package com.valdetec.app.data

interface ReleasePlanStore {
    suspend fun add(ownerId: String, draft: PlannedCoinDraft): List<CoinReleasePlan>
    suspend fun load(): List<CoinReleasePlan>
}
