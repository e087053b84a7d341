/*
 * Orders CatalogSeries values by comparing their nameKey with compareValues.
 */
package com.valdetec.app.data

internal class CatalogSeriesNameKeyComparator : Comparator<CatalogSeries> {
    override fun compare(a: CatalogSeries, b: CatalogSeries): Int = compareValues(a.nameKey, b.nameKey)
}
