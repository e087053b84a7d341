/*
 * Registers five string resources and puts them into a name-keyed map, as one of the eight string
 * collectors. Each is a lazily built StringResource that names a slice of one shared
 * strings.commonMain.cvr file.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.valdetec.app.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/com.valdetec.app.resources/"
@InternalResourceApi
internal fun _collectCommonMainString6Resources(map: MutableMap<String, StringResource>) {
  map.put("verification_email_sent", Res.string.verification_email_sent)
  map.put("view_profile_photo", Res.string.view_profile_photo)
  map.put("write_message", Res.string.write_message)
  map.put("year", Res.string.year)
  map.put("year_with_suffix", Res.string.year_with_suffix)
}

internal val Res.string.verification_email_sent: StringResource by lazy {
      // The two numbers are ResourceItem's offset and size in that file: 57036 plus 127 gives
      // 57163, and the next entry starts at 57164, one past the end.
      StringResource("string:verification_email_sent", "verification_email_sent", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57036, 127),
      ))
    }

internal val Res.string.view_profile_photo: StringResource by lazy {
      StringResource("string:view_profile_photo", "view_profile_photo", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57164, 58),
      ))
    }

internal val Res.string.write_message: StringResource by lazy {
      StringResource("string:write_message", "write_message", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57223, 45),
      ))
    }

internal val Res.string.year: StringResource by lazy {
      StringResource("string:year", "year", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57306, 20),
      ))
    }

/**
 * This entry sits before year in the file: 57269 plus 36 is 57305, one short of year's offset
 * 57306, so file order need not match the order here.
 */
internal val Res.string.year_with_suffix: StringResource by lazy {
      StringResource("string:year_with_suffix", "year_with_suffix", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57269, 36),
      ))
    }
