package com.valdetec.app.data

/** Catalog, holding and favorite changes to apply locally. */
internal data class PersonalPatch(
    val catalogs: Map<String, Boolean>,
    val holdings: Map<Pair<String, String>, CollectionEntry?>,
    val favorites: Map<String, Boolean>,
) {
    /**
     * True only when no catalog, holding or favorite change is present.
     */
    val empty: Boolean get() = catalogs.isEmpty() && holdings.isEmpty() && favorites.isEmpty()
}
