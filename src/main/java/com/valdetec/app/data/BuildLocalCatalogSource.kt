/*
 * Pairs catalog records with each owner's selected catalog ids; owners with no selected entry are
 * absent from the map.
 */
package com.valdetec.app.data

fun buildLocalCatalogSource(
    records: List<CatalogCoin>,
    selections: List<UserCatalog>
): CommunityCatalogs {
    val selected = selections.filter(UserCatalog::selected)
    return CommunityCatalogs(
        records = records,
        visibleByOwner = selected.groupBy(UserCatalog::ownerId)
            .mapValues { group -> group.value.map(UserCatalog::catalogId).toSet() }
    )
}
