/*
 * Declares an internal exception type with no message or cause.
 */
package com.valdetec.app.ui

internal class CatalogStalledException : Exception()
