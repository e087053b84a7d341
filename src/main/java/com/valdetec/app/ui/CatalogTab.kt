package com.valdetec.app.ui

import com.valdetec.app.resources.Res
import com.valdetec.app.resources.app_name
import com.valdetec.app.resources.catalog_tab_series
import com.valdetec.app.resources.catalog_tab_years

import org.jetbrains.compose.resources.StringResource

/** Tabs of the catalog screen, each with its label. */
enum class CatalogTab(val label: StringResource) {
    Year(Res.string.catalog_tab_years),
    Series(Res.string.catalog_tab_series),
    /**
     * The Coins tab is labelled with the app_name string instead of a tab-specific resource.
     */
    Coins(Res.string.app_name),
}
