/*
 * Five internal constants: Series, Year, Denomination, Mint and Sort.
 */
package com.valdetec.app.ui

internal enum class FilterField { Series, Year, Denomination, Mint, Sort }
