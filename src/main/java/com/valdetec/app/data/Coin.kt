/*
 * Coin record holding catalog data, physical specifications, descriptions, price, and optional
 * photo and plan details.
 */
package com.valdetec.app.data

import java.io.Serializable

/**
 * Java serialization can handle every field, since each is a String, Int, Long or Boolean; an
 * omitted catalogId defaults to DEFAULT_CATALOG_ID, priceKopecks to 0, and optional fields to
 * null.
 */
data class Coin(
    val id: String,
    val catalogNumber: String,
    val name: String,
    val denomination: Int,
    val releaseDate: String,
    val series: String?,
    val metal: String,
    val precious: Boolean,
    val quality: String?,
    val mintage: Int,
    val mass: String,
    val diameter: String,
    val thickness: String,
    val pureMetalMass: String? = null,
    val artist: String,
    val sculptor: String,
    val edge: String,
    val obverseDescription: String,
    val reverseDescription: String,
    val priceKopecks: Long = 0,
    val obversePhoto: String? = null,
    val reversePhoto: String? = null,
    val planYear: Int? = null,
    val planNumber: Int? = null,
    val catalogId: String = DEFAULT_CATALOG_ID,
    val coinYear: Int? = null,
    val catalogPhotoReverse: Boolean? = null,
) : Serializable
