package com.valdetec.app.ui

import com.valdetec.app.data.CatalogSort
import com.valdetec.app.data.OfferFilter
import com.valdetec.app.data.QuantityFilter
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.all
import com.valdetec.app.resources.buy
import com.valdetec.app.resources.filter_for_sale
import com.valdetec.app.resources.filter_for_trade
import com.valdetec.app.resources.filter_to_buy
import com.valdetec.app.resources.in_collection
import com.valdetec.app.resources.not_in_collection
import com.valdetec.app.resources.offer_any
import com.valdetec.app.resources.quantity_more_than_one
import com.valdetec.app.resources.sale
import com.valdetec.app.resources.sort_denomination
import com.valdetec.app.resources.sort_year
import com.valdetec.app.resources.trade
import org.jetbrains.compose.resources.StringResource

internal val CatalogSort.label: StringResource
    get() = when (this) {
        CatalogSort.Date -> Res.string.sort_year
        CatalogSort.Denomination -> Res.string.sort_denomination
    }

internal val QuantityFilter.label: StringResource
    get() = when (this) {
        QuantityFilter.All -> Res.string.all
        QuantityFilter.Owned -> Res.string.in_collection
        QuantityFilter.Duplicates -> Res.string.quantity_more_than_one
        QuantityFilter.Missing -> Res.string.not_in_collection
    }

internal val OfferFilter.label: StringResource
    get() = when (this) {
        OfferFilter.All -> Res.string.offer_any
        OfferFilter.Sale -> Res.string.filter_for_sale
        OfferFilter.Trade -> Res.string.filter_for_trade
        OfferFilter.Buy -> Res.string.filter_to_buy
    }

/** The offer kind shown on a market listing. */
internal val OfferFilter.marketLabel: StringResource
    get() = when (this) {
        OfferFilter.All -> Res.string.offer_any
        OfferFilter.Sale -> Res.string.sale
        OfferFilter.Trade -> Res.string.trade
        OfferFilter.Buy -> Res.string.buy
    }
