/*
 * Lists two editor modes, Sale and Buy.
 */
package com.valdetec.app.ui

enum class OfferEditor { Sale, Buy }
