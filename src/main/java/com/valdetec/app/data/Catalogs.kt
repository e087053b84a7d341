/*
 * Catalog id constants, plus the catalogs listed as unavailable, currently only the USA jubilee
 * one.
 */
package com.valdetec.app.data

const val DEFAULT_CATALOG_ID = "russia-modern"
const val EARLY_RUSSIA_CATALOG_ID = "russia-1992-1996"
const val USA_JUBILEE_CATALOG_ID = "usa-jubilee"

val unavailableCatalogs = listOf(
    CoinCatalog(
        USA_JUBILEE_CATALOG_ID,
        "США. Юбилейные монеты 1999-н.в.",
        "США",
    ),
)
