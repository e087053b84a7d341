/*
 * Trims names and collapses whitespace or no-break space runs to one space; keys are lowercased,
 * and planned titles first drop a leading "Серия " and guillemets.
 */
@file:JvmName("CatalogSeriesKt")

package com.valdetec.app.data

fun cleanSeriesName(name: String): String = name.trim().replace(Regex("[\\s\u00A0]+"), " ")
fun seriesNameKey(name: String): String = cleanSeriesName(name).lowercase()
fun plannedSeriesName(title: String): String = cleanSeriesName(title.removePrefix("Серия ").replace("«", "").replace("»", ""))
