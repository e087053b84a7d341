package com.valdetec.app.data

/**
 * One user's collection as the server stores it: catalog selections, holdings keyed by coin and
 * mint, and favorite coin ids, at a server revision.
 */
internal data class PersonalCopy(
    val revision: Int = 0,
    val catalogs: Map<String, Boolean> = emptyMap(),
    val holdings: Map<Pair<String, String>, CollectionEntry> = emptyMap(),
    val favorites: Set<String> = emptySet(),
)
