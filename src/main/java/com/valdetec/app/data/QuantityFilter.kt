package com.valdetec.app.data

/** Ownership-quantity filter. */
enum class QuantityFilter { All, Owned, Duplicates, Missing }
