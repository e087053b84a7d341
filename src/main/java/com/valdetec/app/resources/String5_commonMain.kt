/*
 * Declares one StringResource per text key as an extension property on Res.string, and registers
 * all of them by bare name in a map supplied by the caller. Each property is built lazily on first
 * read and holds a single ResourceItem: the one shared strings.commonMain.cvr file plus a byte
 * offset and a size within it. The resource library uses that location to load the text.
 * _collectCommonMainString5Resources reads every property, so one call to it constructs every
 * StringResource here. The only shared state is the path prefix constant and each property's lazy
 * cache.
 */
package com.valdetec.app.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Directory prefix used in every ResourceItem path below. Joined with
 * values/strings.commonMain.cvr it gives
 * composeResources/com.valdetec.app.resources/values/strings.commonMain.cvr. Changing it moves
 * every entry in this file at once, so it has to match where that .cvr file is packaged.
 */
private const val MD: String = "composeResources/com.valdetec.app.resources/"

/**
 * The opt-in is required because the StringResource and ResourceItem constructors carry the
 * InternalResourceApi requirement, and without it this property does not compile. Every property
 * below repeats the same annotation for the same reason.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.statistics_collection_value: StringResource by lazy {
  // The first argument is the id, with the string: type prefix, and the second is the bare key.
  // _collectCommonMainString5Resources uses the bare key for the map, so both must stay in step
  // with the property name. Here the ResourceItem covers 123 bytes starting at 46192, which is
  // bytes 46192 through 46314.
  StringResource(
    "string:statistics_collection_value", "statistics_collection_value",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46192, 123),
    )
  )
}

/**
 * by lazy with no mode argument uses a synchronized initializer. Concurrent first reads from
 * different threads therefore build one StringResource, and every later read returns that same
 * cached instance.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.statistics_face_value: StringResource by lazy {
  // Offset 46430 plus size 97 ends at byte 46526. Byte 46527 lies between this range and
  // statistics_missing_prices at 46528. The statistics_ ranges just before it are spaced the same
  // way, so growing a size here would overlap the next offset unless that offset moves too.
  StringResource(
    "string:statistics_face_value", "statistics_face_value",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46430, 97),
    )
  )
}

/**
 * The byte order in the .cvr file differs from declaration order. This entry starts at 46316 and
 * ends at 46428, before statistics_face_value at 46430, although it is declared after it. Offsets
 * therefore cannot be inferred from where a property sits in this file.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.statistics_face_value_usd: StringResource by lazy {
  StringResource(
    "string:statistics_face_value_usd", "statistics_face_value_usd",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46316, 113),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.statistics_missing_prices: StringResource by lazy {
  // With size 129 the reader takes bytes 46528 through 46656. An offset or size that is off by
  // even one byte would take in a byte of a neighbouring entry's range.
  StringResource(
    "string:statistics_missing_prices", "statistics_missing_prices",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46528, 129),
    )
  )
}

/**
 * The qualifier set is empty, so this item is the default variant and matches under every
 * language, region, theme and density. A localized variant is added as another ResourceItem with
 * qualifiers in this same set, not as a new property.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.statistics_owned_coins: StringResource by lazy {
  StringResource(
    "string:statistics_owned_coins", "statistics_owned_coins",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46658, 74),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.statistics_owned_copies: StringResource by lazy {
  // Only the StringResource object is cached by lazy. The property does not hold the text itself,
  // only its location: offset 46733 with 123 bytes.
  StringResource(
    "string:statistics_owned_copies", "statistics_owned_copies",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46733, 123),
    )
  )
}

/**
 * 46857 plus 70 bytes ends at 46926. The next offset declared in this file, 46975, is 48 bytes
 * further on, so the offsets here do not form one unbroken sequence.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.statistics_total_coins: StringResource by lazy {
  StringResource(
    "string:statistics_total_coins", "statistics_total_coins",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46857, 70),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_accept: StringResource by lazy {
  // suggestion_accepted covers 46975 through 47021, with byte 47022 between it and this entry at
  // 47023. As with the statistics_face_value pair, the key that is a prefix of the other comes
  // later in the byte layout.
  StringResource(
    "string:suggestion_accept", "suggestion_accept",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47023, 45),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_accepted: StringResource by lazy {
  StringResource(
    "string:suggestion_accepted", "suggestion_accepted",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46975, 47),
    )
  )
}

/**
 * Each property is internal, so the key can be reached from anywhere in this module but not from
 * other modules. The Res.string receiver lets call sites write
 * Res.string.suggestion_already_exists.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_already_exists: StringResource by lazy {
  StringResource(
    "string:suggestion_already_exists", "suggestion_already_exists",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47069, 113),
    )
  )
}

/**
 * If a lazy initializer throws, no value is cached and the next read runs the block again. This
 * block only passes constant arguments to constructors.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_author: StringResource by lazy {
  StringResource(
    "string:suggestion_author", "suggestion_author",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47183, 61),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_catalog_missing: StringResource by lazy {
  // The 198 bytes, from 47245 through 47442, count bytes of the .cvr file, not characters of the
  // displayed text. Offsets and sizes here are always byte positions.
  StringResource(
    "string:suggestion_catalog_missing", "suggestion_catalog_missing",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47245, 198),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_catalog_number: StringResource by lazy {
  StringResource(
    "string:suggestion_catalog_number", "suggestion_catalog_number",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47444, 113),
    )
  )
}

/**
 * This entry and suggestion_context_number sit back to back. 47558 plus 66 ends at 47623, byte
 * 47624 lies between them, and the next entry starts at 47625.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_context_catalog: StringResource by lazy {
  StringResource(
    "string:suggestion_context_catalog", "suggestion_context_catalog",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47558, 66),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_context_number: StringResource by lazy {
  StringResource(
    "string:suggestion_context_number", "suggestion_context_number",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47625, 89),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_details: StringResource by lazy {
  StringResource(
    "string:suggestion_details", "suggestion_details",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47715, 74),
    )
  )
}

/**
 * The three kind entries follow declaration order in the file: catalog at 47790, coin at 47842 and
 * series at 47887, with one byte between each pair. The series range ends at 47932.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_kind_catalog: StringResource by lazy {
  StringResource(
    "string:suggestion_kind_catalog", "suggestion_kind_catalog",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47790, 51),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_kind_coin: StringResource by lazy {
  StringResource(
    "string:suggestion_kind_coin", "suggestion_kind_coin",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47842, 44),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_kind_series: StringResource by lazy {
  StringResource(
    "string:suggestion_kind_series", "suggestion_kind_series",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47887, 46),
    )
  )
}

/**
 * A StringResource stores no count of format arguments. Whether this text expects arguments is
 * fixed only by the stored text and by the call site that formats it.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_load_failed: StringResource by lazy {
  StringResource(
    "string:suggestion_load_failed", "suggestion_load_failed",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 47934, 114),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_more: StringResource by lazy {
  StringResource(
    "string:suggestion_more", "suggestion_more",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48049, 59),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_notification_title: StringResource by lazy {
  StringResource(
    "string:suggestion_notification_title", "suggestion_notification_title",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48109, 81),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_notifications_pending: StringResource by lazy {
  StringResource(
    "string:suggestion_notifications_pending", "suggestion_notifications_pending",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48191, 120),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_refresh: StringResource by lazy {
  StringResource(
    "string:suggestion_refresh", "suggestion_refresh",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48312, 78),
    )
  )
}

/**
 * This entry at 48624 lies after suggestion_rejected at 48391, suggestion_rejection_reason at
 * 48443 and suggestion_rejection_summary at 48527, although it is declared before them. The
 * summary ends at 48622, 48527 plus 96 minus one, and byte 48623 lies between them.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_reject: StringResource by lazy {
  StringResource(
    "string:suggestion_reject", "suggestion_reject",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48624, 49),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_rejected: StringResource by lazy {
  StringResource(
    "string:suggestion_rejected", "suggestion_rejected",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48391, 51),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_rejection_reason: StringResource by lazy {
  StringResource(
    "string:suggestion_rejection_reason", "suggestion_rejection_reason",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48443, 83),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_rejection_summary: StringResource by lazy {
  StringResource(
    "string:suggestion_rejection_summary", "suggestion_rejection_summary",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48527, 96),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_review_failed: StringResource by lazy {
  // At 232 bytes, 48674 through 48905, this is one of the longer ranges among the suggestion_
  // entries.
  StringResource(
    "string:suggestion_review_failed", "suggestion_review_failed",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48674, 232),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_send: StringResource by lazy {
  // This entry at 49070 follows suggestion_send_failed, which ends at 49068, and suggestion_sent
  // starts at 49150, right after its own 79 bytes.
  StringResource(
    "string:suggestion_send", "suggestion_send",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49070, 79),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_send_failed: StringResource by lazy {
  StringResource(
    "string:suggestion_send_failed", "suggestion_send_failed",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 48907, 162),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_sent: StringResource by lazy {
  StringResource(
    "string:suggestion_sent", "suggestion_sent",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49150, 123),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_submit: StringResource by lazy {
  StringResource(
    "string:suggestion_submit", "suggestion_submit",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49274, 69),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.suggestion_title: StringResource by lazy {
  StringResource(
    "string:suggestion_title", "suggestion_title",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49344, 48),
    )
  )
}

/**
 * The key is spelled suggestions_empty, with an s that the other suggestion_ keys lack. The put in
 * _collectCommonMainString5Resources repeats that spelling exactly, so a map lookup with the
 * singular form returns null.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.suggestions_empty: StringResource by lazy {
  StringResource(
    "string:suggestions_empty", "suggestions_empty",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49393, 77),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.sync_conflict: StringResource by lazy {
  // sync_conflict_hint occupies 49471 through 49708, so this entry starts at 49710, after it in
  // the file although declared before it.
  StringResource(
    "string:sync_conflict", "sync_conflict",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49710, 97),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.sync_conflict_hint: StringResource by lazy {
  StringResource(
    "string:sync_conflict_hint", "sync_conflict_hint",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49471, 238),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.sync_failed: StringResource by lazy {
  StringResource(
    "string:sync_failed", "sync_failed",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49808, 107),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.sync_pending: StringResource by lazy {
  StringResource(
    "string:sync_pending", "sync_pending",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 49916, 88),
    )
  )
}

/**
 * sync_resolve, sync_use_device and sync_use_server run in declaration order from 50005 to 50152,
 * one byte apart. theme_dark follows at 50154.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.sync_resolve: StringResource by lazy {
  StringResource(
    "string:sync_resolve", "sync_resolve",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50005, 44),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.sync_use_device: StringResource by lazy {
  StringResource(
    "string:sync_use_device", "sync_use_device",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50050, 55),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.sync_use_server: StringResource by lazy {
  StringResource(
    "string:sync_use_server", "sync_use_server",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50106, 47),
    )
  )
}

/**
 * The theme group's byte order is theme_dark 50154, theme_light 50189, theme_system_description
 * 50229, theme_system 50294, then theme at 50347. The declarations in this file are sorted by key
 * instead, so theme comes first here but last in the file.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.theme: StringResource by lazy {
  StringResource(
    "string:theme", "theme",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50347, 25),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.theme_dark: StringResource by lazy {
  StringResource(
    "string:theme_dark", "theme_dark",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50154, 34),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.theme_light: StringResource by lazy {
  StringResource(
    "string:theme_light", "theme_light",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50189, 39),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.theme_system: StringResource by lazy {
  StringResource(
    "string:theme_system", "theme_system",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50294, 52),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.theme_system_description: StringResource by lazy {
  StringResource(
    "string:theme_system_description", "theme_system_description",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50229, 64),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.thickness: StringResource by lazy {
  // theme ends at 50371 (50347 plus 25, minus one), and this entry starts at 50373.
  StringResource(
    "string:thickness", "thickness",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50373, 45),
    )
  )
}

/**
 * trade at 50613 comes after trade_empty 50419, trade_quantity_limit 50495 and
 * trade_quantity_ratio 50568 in the byte layout. The ratio range ends at 50611.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.trade: StringResource by lazy {
  StringResource(
    "string:trade", "trade",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50613, 29),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.trade_empty: StringResource by lazy {
  StringResource(
    "string:trade_empty", "trade_empty",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50419, 75),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.trade_quantity_limit: StringResource by lazy {
  StringResource(
    "string:trade_quantity_limit", "trade_quantity_limit",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50495, 72),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.trade_quantity_ratio: StringResource by lazy {
  StringResource(
    "string:trade_quantity_ratio", "trade_quantity_ratio",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50568, 44),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.transfer_plan_coin: StringResource by lazy {
  // Starts at 50643, after trade's 29 bytes end at 50641. unread_notifications then begins at
  // 50718, right after this entry's 74 bytes.
  StringResource(
    "string:transfer_plan_coin", "transfer_plan_coin",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50643, 74),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.unread_notifications: StringResource by lazy {
  StringResource(
    "string:unread_notifications", "unread_notifications",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50718, 96),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_apk_error: StringResource by lazy {
  StringResource(
    "string:update_apk_error", "update_apk_error",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 50815, 204),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_auto_download: StringResource by lazy {
  // update_auto_download_description covers 51020 through 51303, so this shorter key starts at
  // 51305, after its longer sibling, following the same prefix-later layout.
  StringResource(
    "string:update_auto_download", "update_auto_download",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51305, 116),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_auto_download_description: StringResource by lazy {
  StringResource(
    "string:update_auto_download_description", "update_auto_download_description",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51020, 284),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_available_title: StringResource by lazy {
  StringResource(
    "string:update_available_title", "update_available_title",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51422, 82),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_beta_description: StringResource by lazy {
  StringResource(
    "string:update_beta_description", "update_beta_description",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51505, 251),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_beta_testing: StringResource by lazy {
  StringResource(
    "string:update_beta_testing", "update_beta_testing",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51757, 71),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_beta_version: StringResource by lazy {
  StringResource(
    "string:update_beta_version", "update_beta_version",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51829, 55),
    )
  )
}

/**
 * update_checking covers 51885 through 51963, and update_check starts at 51965. Here the
 * declaration order and the byte order of the pair are reversed.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.update_check: StringResource by lazy {
  StringResource(
    "string:update_check", "update_check",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51965, 72),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_checking: StringResource by lazy {
  StringResource(
    "string:update_checking", "update_checking",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 51885, 79),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_connection_error: StringResource by lazy {
  // At 275 bytes, 52038 through 52312, this is among the larger ranges. The sizes in this file
  // vary widely, so no fixed entry size can be assumed.
  StringResource(
    "string:update_connection_error", "update_connection_error",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52038, 275),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_current_description: StringResource by lazy {
  StringResource(
    "string:update_current_description", "update_current_description",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52314, 130),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_current_short: StringResource by lazy {
  StringResource(
    "string:update_current_short", "update_current_short",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52445, 84),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_current_title: StringResource by lazy {
  StringResource(
    "string:update_current_title", "update_current_title",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52530, 112),
    )
  )
}

/**
 * update_download at 53011 comes after update_download_failed,
 * update_download_notification_channel, update_download_progress and update_downloading.
 * update_downloading ends at 53009, 52928 plus 82 minus one.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.update_download: StringResource by lazy {
  StringResource(
    "string:update_download", "update_download",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53011, 83),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_download_failed: StringResource by lazy {
  StringResource(
    "string:update_download_failed", "update_download_failed",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52643, 106),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_download_notification_channel: StringResource by lazy {
  StringResource(
    "string:update_download_notification_channel", "update_download_notification_channel",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52750, 124),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_download_progress: StringResource by lazy {
  StringResource(
    "string:update_download_progress", "update_download_progress",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52875, 52),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_downloading: StringResource by lazy {
  StringResource(
    "string:update_downloading", "update_downloading",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 52928, 82),
    )
  )
}

/**
 * The install entries lie in the file as permission_confirm 53095, permission_instructions 53145,
 * permission_title 53952, install_permission 54052, installer_error 54354, then install at 54473.
 * installer_error ends at 54471.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.update_install: StringResource by lazy {
  StringResource(
    "string:update_install", "update_install",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54473, 50),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_install_permission: StringResource by lazy {
  StringResource(
    "string:update_install_permission", "update_install_permission",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54052, 301),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_install_permission_confirm: StringResource by lazy {
  StringResource(
    "string:update_install_permission_confirm", "update_install_permission_confirm",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53095, 49),
    )
  )
}

/**
 * At 806 bytes, 53145 through 53950, this is the largest range in this file. The next largest is
 * update_ready_description at 336 bytes.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.update_install_permission_instructions: StringResource by lazy {
  StringResource(
    "string:update_install_permission_instructions", "update_install_permission_instructions",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53145, 806),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_install_permission_title: StringResource by lazy {
  StringResource(
    "string:update_install_permission_title", "update_install_permission_title",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 53952, 99),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_installer_error: StringResource by lazy {
  StringResource(
    "string:update_installer_error", "update_installer_error",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54354, 118),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_new_version: StringResource by lazy {
  // update_install ends at 54522, 54473 plus 50 minus one, and this entry begins at 54524.
  StringResource(
    "string:update_new_version", "update_new_version",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54524, 66),
    )
  )
}

/**
 * The four update_notification_ entries run in declaration order from 54591 to 55119, one byte
 * apart. update_notifications follows at 55121.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.update_notification_progress: StringResource by lazy {
  StringResource(
    "string:update_notification_progress", "update_notification_progress",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54591, 68),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_notification_ready: StringResource by lazy {
  StringResource(
    "string:update_notification_ready", "update_notification_ready",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54660, 117),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_notification_retry: StringResource by lazy {
  StringResource(
    "string:update_notification_retry", "update_notification_retry",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54778, 117),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_notification_text: StringResource by lazy {
  StringResource(
    "string:update_notification_text", "update_notification_text",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 54896, 224),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_notifications: StringResource by lazy {
  StringResource(
    "string:update_notifications", "update_notifications",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55121, 84),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_ready_description: StringResource by lazy {
  // Bytes 55206 through 55541, 336 in all. update_ready_title starts at 55543, just past them.
  StringResource(
    "string:update_ready_description", "update_ready_description",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55206, 336),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_ready_title: StringResource by lazy {
  StringResource(
    "string:update_ready_title", "update_ready_title",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55543, 102),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_release_error: StringResource by lazy {
  StringResource(
    "string:update_release_error", "update_release_error",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55646, 144),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_release_notes: StringResource by lazy {
  StringResource(
    "string:update_release_notes", "update_release_notes",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55791, 56),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_server_catalog: StringResource by lazy {
  StringResource(
    "string:update_server_catalog", "update_server_catalog",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55848, 105),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_settings: StringResource by lazy {
  StringResource(
    "string:update_settings", "update_settings",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55954, 75),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_storage_error: StringResource by lazy {
  // update_storage_error covers 56030 through 56241, and update_verifying follows at 56243.
  StringResource(
    "string:update_storage_error", "update_storage_error",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56030, 212),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.update_verifying: StringResource by lazy {
  StringResource(
    "string:update_verifying", "update_verifying",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56243, 92),
    )
  )
}

/**
 * user_coins at 56673 follows user_coins_load_failed, which ends at 56671. The user_coins_
 * variants come first in the file, and the bare key comes last.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.user_coins: StringResource by lazy {
  StringResource(
    "string:user_coins", "user_coins",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56673, 70),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.user_coins_empty: StringResource by lazy {
  StringResource(
    "string:user_coins_empty", "user_coins_empty",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56336, 124),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.user_coins_found: StringResource by lazy {
  StringResource(
    "string:user_coins_found", "user_coins_found",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56461, 68),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.user_coins_load_failed: StringResource by lazy {
  StringResource(
    "string:user_coins_load_failed", "user_coins_load_failed",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56530, 142),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.user_reports: StringResource by lazy {
  StringResource(
    "string:user_reports", "user_reports",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56744, 36),
    )
  )
}

/**
 * user_reports ends at 56779, 56744 plus 36 minus one, so this entry starts at 56781.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.user_unavailable: StringResource by lazy {
  StringResource(
    "string:user_unavailable", "user_unavailable",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56781, 128),
    )
  )
}

@OptIn(InternalResourceApi::class)
internal val Res.string.users: StringResource by lazy {
  StringResource(
    "string:users", "users",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56990, 45),
    )
  )
}

/**
 * users_empty covers 56910 through 56988, and users starts at 56990. This is the highest offset in
 * this file.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.users_empty: StringResource by lazy {
  StringResource(
    "string:users_empty", "users_empty",
    setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56910, 79),
    )
  )
}

/**
 * Adds every string in this file to the caller's map, keyed by bare name. Reading each property
 * constructs any StringResource not yet built. MutableMap.put replaces a value already stored
 * under the same key, so if several collectors fill one map, the last one to write a key wins. The
 * function is marked with InternalResourceApi rather than opting in, which passes the opt-in
 * requirement on to its callers. It does not read or remove existing entries.
 */
@InternalResourceApi
internal fun _collectCommonMainString5Resources(map: MutableMap<String, StringResource>) {
  // Each string literal key must equal the second StringResource argument of the property it is
  // paired with. A mismatch still compiles and leaves the entry under a name that differs from the
  // resource's own key.
  map.put("statistics_collection_value", Res.string.statistics_collection_value)
  map.put("statistics_face_value", Res.string.statistics_face_value)
  map.put("statistics_face_value_usd", Res.string.statistics_face_value_usd)
  map.put("statistics_missing_prices", Res.string.statistics_missing_prices)
  map.put("statistics_owned_coins", Res.string.statistics_owned_coins)
  map.put("statistics_owned_copies", Res.string.statistics_owned_copies)
  map.put("statistics_total_coins", Res.string.statistics_total_coins)
  map.put("suggestion_accept", Res.string.suggestion_accept)
  map.put("suggestion_accepted", Res.string.suggestion_accepted)
  map.put("suggestion_already_exists", Res.string.suggestion_already_exists)
  map.put("suggestion_author", Res.string.suggestion_author)
  map.put("suggestion_catalog_missing", Res.string.suggestion_catalog_missing)
  map.put("suggestion_catalog_number", Res.string.suggestion_catalog_number)
  map.put("suggestion_context_catalog", Res.string.suggestion_context_catalog)
  map.put("suggestion_context_number", Res.string.suggestion_context_number)
  map.put("suggestion_details", Res.string.suggestion_details)
  map.put("suggestion_kind_catalog", Res.string.suggestion_kind_catalog)
  map.put("suggestion_kind_coin", Res.string.suggestion_kind_coin)
  map.put("suggestion_kind_series", Res.string.suggestion_kind_series)
  map.put("suggestion_load_failed", Res.string.suggestion_load_failed)
  map.put("suggestion_more", Res.string.suggestion_more)
  map.put("suggestion_notification_title", Res.string.suggestion_notification_title)
  map.put("suggestion_notifications_pending", Res.string.suggestion_notifications_pending)
  map.put("suggestion_refresh", Res.string.suggestion_refresh)
  map.put("suggestion_reject", Res.string.suggestion_reject)
  map.put("suggestion_rejected", Res.string.suggestion_rejected)
  map.put("suggestion_rejection_reason", Res.string.suggestion_rejection_reason)
  map.put("suggestion_rejection_summary", Res.string.suggestion_rejection_summary)
  map.put("suggestion_review_failed", Res.string.suggestion_review_failed)
  map.put("suggestion_send", Res.string.suggestion_send)
  map.put("suggestion_send_failed", Res.string.suggestion_send_failed)
  map.put("suggestion_sent", Res.string.suggestion_sent)
  map.put("suggestion_submit", Res.string.suggestion_submit)
  map.put("suggestion_title", Res.string.suggestion_title)
  // Registered under the plural spelling, matching the property's own key.
  map.put("suggestions_empty", Res.string.suggestions_empty)
  map.put("sync_conflict", Res.string.sync_conflict)
  map.put("sync_conflict_hint", Res.string.sync_conflict_hint)
  map.put("sync_failed", Res.string.sync_failed)
  map.put("sync_pending", Res.string.sync_pending)
  map.put("sync_resolve", Res.string.sync_resolve)
  map.put("sync_use_device", Res.string.sync_use_device)
  map.put("sync_use_server", Res.string.sync_use_server)
  // The puts follow declaration order, not the byte order in the .cvr file. Map insertion order
  // has no effect on the offsets each resource uses.
  map.put("theme", Res.string.theme)
  map.put("theme_dark", Res.string.theme_dark)
  map.put("theme_light", Res.string.theme_light)
  map.put("theme_system", Res.string.theme_system)
  map.put("theme_system_description", Res.string.theme_system_description)
  map.put("thickness", Res.string.thickness)
  map.put("trade", Res.string.trade)
  map.put("trade_empty", Res.string.trade_empty)
  map.put("trade_quantity_limit", Res.string.trade_quantity_limit)
  map.put("trade_quantity_ratio", Res.string.trade_quantity_ratio)
  map.put("transfer_plan_coin", Res.string.transfer_plan_coin)
  map.put("unread_notifications", Res.string.unread_notifications)
  map.put("update_apk_error", Res.string.update_apk_error)
  map.put("update_auto_download", Res.string.update_auto_download)
  map.put("update_auto_download_description", Res.string.update_auto_download_description)
  map.put("update_available_title", Res.string.update_available_title)
  map.put("update_beta_description", Res.string.update_beta_description)
  map.put("update_beta_testing", Res.string.update_beta_testing)
  map.put("update_beta_version", Res.string.update_beta_version)
  map.put("update_check", Res.string.update_check)
  map.put("update_checking", Res.string.update_checking)
  map.put("update_connection_error", Res.string.update_connection_error)
  map.put("update_current_description", Res.string.update_current_description)
  map.put("update_current_short", Res.string.update_current_short)
  map.put("update_current_title", Res.string.update_current_title)
  map.put("update_download", Res.string.update_download)
  map.put("update_download_failed", Res.string.update_download_failed)
  map.put("update_download_notification_channel", Res.string.update_download_notification_channel)
  map.put("update_download_progress", Res.string.update_download_progress)
  map.put("update_downloading", Res.string.update_downloading)
  map.put("update_install", Res.string.update_install)
  map.put("update_install_permission", Res.string.update_install_permission)
  map.put("update_install_permission_confirm", Res.string.update_install_permission_confirm)
  // Registers update_install_permission_instructions, the 806-byte entry, like every other call.
  // It is wrapped across two lines only for width.
  map.put("update_install_permission_instructions",
      Res.string.update_install_permission_instructions)
  map.put("update_install_permission_title", Res.string.update_install_permission_title)
  map.put("update_installer_error", Res.string.update_installer_error)
  map.put("update_new_version", Res.string.update_new_version)
  map.put("update_notification_progress", Res.string.update_notification_progress)
  map.put("update_notification_ready", Res.string.update_notification_ready)
  map.put("update_notification_retry", Res.string.update_notification_retry)
  map.put("update_notification_text", Res.string.update_notification_text)
  map.put("update_notifications", Res.string.update_notifications)
  map.put("update_ready_description", Res.string.update_ready_description)
  map.put("update_ready_title", Res.string.update_ready_title)
  map.put("update_release_error", Res.string.update_release_error)
  map.put("update_release_notes", Res.string.update_release_notes)
  map.put("update_server_catalog", Res.string.update_server_catalog)
  map.put("update_settings", Res.string.update_settings)
  map.put("update_storage_error", Res.string.update_storage_error)
  map.put("update_verifying", Res.string.update_verifying)
  map.put("user_coins", Res.string.user_coins)
  map.put("user_coins_empty", Res.string.user_coins_empty)
  map.put("user_coins_found", Res.string.user_coins_found)
  map.put("user_coins_load_failed", Res.string.user_coins_load_failed)
  map.put("user_reports", Res.string.user_reports)
  map.put("user_unavailable", Res.string.user_unavailable)
  map.put("users", Res.string.users)
  // Each key appears once in this function, so the order of the puts does not change the resulting
  // map. A property added without a matching put stays usable through Res.string but is absent
  // from the map.
  map.put("users_empty", Res.string.users_empty)
}
