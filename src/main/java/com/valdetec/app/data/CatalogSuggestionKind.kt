/*
 * Kinds of suggestion, sent and parsed by their lowercase names.
 */
package com.valdetec.app.data

internal enum class CatalogSuggestionKind { Catalog, Series, Coin }
