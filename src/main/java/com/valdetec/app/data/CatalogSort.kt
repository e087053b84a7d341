/*
 * Lists the two orders a catalog view can use.
 */
package com.valdetec.app.data

enum class CatalogSort {
    Date,
    Denomination
}
