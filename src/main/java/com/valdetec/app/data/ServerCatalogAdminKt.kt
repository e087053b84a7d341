/*
 * Turns a Coin into the flat JSON object sent to the server, with one key per property.
 */
@file:JvmName("ServerCatalogAdminKt")

package com.valdetec.app.data

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Keys repeat the Coin property names, so renaming a key here changes the wire format.
 */
internal fun Coin.wire(): JsonObject = buildJsonObject {
    put("id", id)
    put("catalogId", catalogId)
    put("catalogNumber", catalogNumber)
    put("name", name)
    put("denomination", denomination)
    put("releaseDate", releaseDate)
    put("series", series)
    // Only coins whose catalogId equals usa-jubilee carry a denominationUnit key, fixed to cent;
    // for every other catalog the key is left out.
    if (catalogId == "usa-jubilee") put("denominationUnit", "cent")
    put("coinYear", coinYear)
    put("catalogPhotoReverse", catalogPhotoReverse)
    put("metal", metal)
    put("precious", precious)
    put("quality", quality)
    put("mintage", mintage)
    put("mass", mass)
    put("diameter", diameter)
    put("thickness", thickness)
    put("pureMetalMass", pureMetalMass)
    put("artist", artist)
    put("sculptor", sculptor)
    put("edge", edge)
    put("obverseDescription", obverseDescription)
    put("reverseDescription", reverseDescription)
    put("priceKopecks", priceKopecks)
    put("obversePhoto", obversePhoto)
    put("reversePhoto", reversePhoto)
    put("planYear", planYear)
    put("planNumber", planNumber)
}
