package com.valdetec.app.ui

private enum class FilterField { Series, Year, Denomination, Mint, Sort }
