package com.valdetec.app.data

/** The catalog already holds a series with the same name key. */
class DuplicateSeriesException : Exception()
