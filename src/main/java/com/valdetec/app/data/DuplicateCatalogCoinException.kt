package com.valdetec.app.data

/** The catalog already holds a coin with the same id or catalog number and release date. */
class DuplicateCatalogCoinException : Exception()
