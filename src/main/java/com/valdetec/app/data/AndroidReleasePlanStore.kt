/*
 * Serves release plans from the repository and wraps each call in storageCall.
 */
package com.valdetec.app.data

class AndroidReleasePlanStore(
    private val repository: ReleasePlansRepository,
    private val catalogAdmin: ServerCatalogAdmin? = null
) : ReleasePlanStore {
    override suspend fun load(): List<CoinReleasePlan> = storageCall { repository.load() }
    override suspend fun add(ownerId: String, draft: PlannedCoinDraft): List<CoinReleasePlan> =
        storageCall {
            // Without catalogAdmin, the repository adds the draft itself. Otherwise the admin adds
            // it, and the result is the list reloaded from the repository.
            if (catalogAdmin == null) repository.add(ownerId, draft) else {
                catalogAdmin.addPlan(ownerId, draft)
                repository.load()
            }
        }
}
