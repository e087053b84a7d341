/*
 * Registers the app's drawable resources. Each one is a lazily built DrawableResource whose id is
 * its name prefixed with "drawable:" and whose single item points to a file under the resource
 * root. The collector adds each one to a name-keyed map. The lazy properties build each object
 * only on first use, whether it is reached through the map or directly.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.valdetec.app.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Root path shared by every item in this file; it is joined with "drawable/" and the file name.
 */
private const val MD: String = "composeResources/com.valdetec.app.resources/"
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("coin_placeholder", Res.drawable.coin_placeholder)
  map.put("ic_catalog_filter", Res.drawable.ic_catalog_filter)
  map.put("update_available_phone", Res.drawable.update_available_phone)
  map.put("update_current_coin", Res.drawable.update_current_coin)
  map.put("update_error_phone", Res.drawable.update_error_phone)
  map.put("update_ready_phone", Res.drawable.update_ready_phone)
}

internal val Res.drawable.coin_placeholder: DrawableResource by lazy {
      DrawableResource("drawable:coin_placeholder", setOf(
        ResourceItem(setOf(), "${MD}drawable/coin_placeholder.png", -1, -1),
      ))
    }

internal val Res.drawable.ic_catalog_filter: DrawableResource by lazy {
      // This item is an XML file rather than a PNG; it still has no qualifiers, so it serves every
      // configuration.
      DrawableResource("drawable:ic_catalog_filter", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_catalog_filter.xml", -1, -1),
      ))
    }

internal val Res.drawable.update_available_phone: DrawableResource by lazy {
      DrawableResource("drawable:update_available_phone", setOf(
        ResourceItem(setOf(), "${MD}drawable/update_available_phone.png", -1, -1),
      ))
    }

internal val Res.drawable.update_current_coin: DrawableResource by lazy {
      DrawableResource("drawable:update_current_coin", setOf(
        ResourceItem(setOf(), "${MD}drawable/update_current_coin.png", -1, -1),
      ))
    }

internal val Res.drawable.update_error_phone: DrawableResource by lazy {
      DrawableResource("drawable:update_error_phone", setOf(
        ResourceItem(setOf(), "${MD}drawable/update_error_phone.png", -1, -1),
      ))
    }

internal val Res.drawable.update_ready_phone: DrawableResource by lazy {
      DrawableResource("drawable:update_ready_phone", setOf(
        ResourceItem(setOf(), "${MD}drawable/update_ready_phone.png", -1, -1),
      ))
    }
