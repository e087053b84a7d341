/*
 * Lists the coin catalog fields that the editor shows. Each field carries its label resource and a
 * flag that marks it as numeric.
 */
package com.valdetec.app.ui

import com.valdetec.app.resources.Res
import com.valdetec.app.resources.artist
import com.valdetec.app.resources.catalog_number
import com.valdetec.app.resources.coin_market_price
import com.valdetec.app.resources.coin_name
import com.valdetec.app.resources.coin_year
import com.valdetec.app.resources.denomination
import com.valdetec.app.resources.diameter
import com.valdetec.app.resources.edge
import com.valdetec.app.resources.mass
import com.valdetec.app.resources.metal
import com.valdetec.app.resources.mintage
import com.valdetec.app.resources.obverse_description
import com.valdetec.app.resources.pure_metal_mass
import com.valdetec.app.resources.quality
import com.valdetec.app.resources.release_date
import com.valdetec.app.resources.reverse_description
import com.valdetec.app.resources.sculptor
import com.valdetec.app.resources.series
import com.valdetec.app.resources.thickness

import org.jetbrains.compose.resources.StringResource

/**
 * Catalog fields with their display labels. Each constant's ordinal is the index of its text in
 * the editor's field list. Every read and write goes through `.ordinal`, so the order here defines
 * the list layout.
 */
internal enum class CatalogField(val label: StringResource, val numeric: Boolean = false) {
    Name(Res.string.coin_name),
    Number(Res.string.catalog_number),
    Date(Res.string.release_date),
    /**
     * CoinYear, Denomination and Mintage are the only constants flagged numeric. Every other field
     * keeps the default false.
     */
    CoinYear(Res.string.coin_year, true),
    Denomination(Res.string.denomination, true),
    Series(Res.string.series),
    Quality(Res.string.quality),
    Metal(Res.string.metal),
    Mintage(Res.string.mintage, true),
    /**
     * Price, Mass, Diameter, Thickness and PureMetal are not flagged numeric, unlike the three
     * fields above.
     */
    Price(Res.string.coin_market_price),
    Mass(Res.string.mass),
    Diameter(Res.string.diameter),
    Thickness(Res.string.thickness),
    PureMetal(Res.string.pure_metal_mass),
    Edge(Res.string.edge),
    Artist(Res.string.artist),
    Sculptor(Res.string.sculptor),
    ReverseDescription(Res.string.reverse_description),
    /**
     * ObverseDescription is the last of 19 constants, so its ordinal is 18. Reading or writing its
     * text needs a field list with 19 entries.
     */
    ObverseDescription(Res.string.obverse_description),
}
