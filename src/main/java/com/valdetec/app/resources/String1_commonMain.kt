/*
 * Declares lazily built string-resource handles for the common source set and registers them by
 * key. Each entry pairs a private `lazy` holder with a public extension property on `Res.string`.
 * The holder builds a `StringResource` with one `ResourceItem` that points at a byte range inside
 * a single `.cvr` file. `_collectCommonMainString1Resources` reads every property, which forces
 * each holder to build its resource, and puts the results into a caller-supplied map under their
 * plain keys. No state is shared beyond the holders, and no call order is required, because any
 * property can be read first.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.valdetec.app.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * The path prefix shared by every `ResourceItem` below. Because it is a `const`, the templates
 * below join it at compile time, giving, for example,
 * "composeResources/com.valdetec.app.resources/values/strings.commonMain.cvr". The trailing slash
 * matters: without it the prefix and "values/..." would run together into a path that does not
 * exist. Being `private`, it is visible only in this file.
 */
private const val MD = "composeResources/com.valdetec.app.resources/"

/**
 * Kotlin's `lazy` uses synchronized initialisation by default, so if several threads read the
 * property first at the same moment, the lambda still runs only once. The `StringResource` takes
 * an id ("string:" plus the key), the key itself, and a set holding one `ResourceItem`. That item
 * has no qualifiers, so it is the only candidate whatever the environment. Its last two numbers
 * are the offset and size arguments of `ResourceItem`: this entry's range starts at byte 9772 and
 * is 99 bytes long, ending before byte 9871.
 */
private val backup_restore_report_titleLazy = lazy { StringResource("string:backup_restore_report_title", "backup_restore_report_title", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 9772, 99))) }
/**
 * The getter reads `.value` on every access. After the first read, it returns the same cached
 * `StringResource`, so callers can compare handles by identity or use them as keys without new
 * objects appearing.
 */
public val Res.string.backup_restore_report_title: StringResource get() = backup_restore_report_titleLazy.value

/**
 * Starts at 9872, just past the previous entry's range (9772 + 99 = 9871), and spans 266 bytes.
 * The offset and size must match the `.cvr` file exactly: a shifted number would make the reader
 * return bytes from a neighbouring entry instead of this one.
 */
private val backup_restore_skippedLazy = lazy { StringResource("string:backup_restore_skipped", "backup_restore_skipped", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 9872, 266))) }
public val Res.string.backup_restore_skipped: StringResource get() = backup_restore_skippedLazy.value

/**
 * The id, the key and the property name all use the same text, "backup_restore_title". The
 * registration function further down looks entries up under the bare key, so renaming only one of
 * these would break the link between map key and resource.
 */
private val backup_restore_titleLazy = lazy { StringResource("string:backup_restore_title", "backup_restore_title", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 10139, 88))) }
public val Res.string.backup_restore_title: StringResource get() = backup_restore_titleLazy.value

/**
 * Declaration order here does not follow the file layout. This range begins at 10359, after the
 * next declaration's range (10228 + 130 = 10358), so the numbers cannot be checked by reading them
 * in sequence down the file.
 */
private val backup_restoredLazy = lazy { StringResource("string:backup_restored", "backup_restored", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 10359, 83))) }
public val Res.string.backup_restored: StringResource get() = backup_restoredLazy.value

/**
 * This range, 10228 to 10357, sits in the file before `backup_restored` even though it is declared
 * after it. Each entry carries its own absolute offset, so reordering declarations is harmless as
 * long as the numbers travel with their keys.
 */
private val backup_restored_with_skipsLazy = lazy { StringResource("string:backup_restored_with_skips", "backup_restored_with_skips", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 10228, 130))) }
public val Res.string.backup_restored_with_skips: StringResource get() = backup_restored_with_skipsLazy.value

/**
 * The file layout picks up again after `backup_restored` ends: 10359 + 83 = 10442 would be the end
 * of that entry, and this one starts at 10498. The bytes in between belong to no entry shown here,
 * so nothing here may assume ranges are packed without gaps.
 */
private val backup_skipped_coinLazy = lazy { StringResource("string:backup_skipped_coin", "backup_skipped_coin", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 10498, 79))) }
public val Res.string.backup_skipped_coin: StringResource get() = backup_skipped_coinLazy.value

private val backup_skipped_variantLazy = lazy { StringResource("string:backup_skipped_variant", "backup_skipped_variant", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 10578, 50))) }
public val Res.string.backup_skipped_variant: StringResource get() = backup_skipped_variantLazy.value

/**
 * The property type is written out explicitly as `StringResource`, so the public API stays fixed
 * even if the lazy holder's inferred type were to change.
 */
private val backup_titleLazy = lazy { StringResource("string:backup_title", "backup_title", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 10629, 76))) }
public val Res.string.backup_title: StringResource get() = backup_titleLazy.value

private val block_reason_optionalLazy = lazy { StringResource("string:block_reason_optional", "block_reason_optional", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 10735, 117))) }
public val Res.string.block_reason_optional: StringResource get() = block_reason_optionalLazy.value

private val block_reason_summaryLazy = lazy { StringResource("string:block_reason_summary", "block_reason_summary", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 10853, 84))) }
public val Res.string.block_reason_summary: StringResource get() = block_reason_summaryLazy.value

private val buy_price_limit_hintLazy = lazy { StringResource("string:buy_price_limit_hint", "buy_price_limit_hint", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 10938, 88))) }
public val Res.string.buy_price_limit_hint: StringResource get() = buy_price_limit_hintLazy.value

/**
 * Declared before `buy_price_per_coin` but stored after it: that entry covers 11027 to 11092
 * (11027 + 66 = 11093), and this one starts at 11094 with 162 bytes, ending before 11256.
 */
private val buy_quantity_zero_hintLazy = lazy { StringResource("string:buy_quantity_zero_hint", "buy_quantity_zero_hint", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 11094, 162))) }
public val Res.string.buy_quantity_zero_hint: StringResource get() = buy_quantity_zero_hintLazy.value

/**
 * Because this range is stored before `buy_quantity_zero_hint`, the map function registers
 * `buy_price_per_coin` before that key, following alphabetical order rather than declaration or
 * byte order.
 */
private val buy_price_per_coinLazy = lazy { StringResource("string:buy_price_per_coin", "buy_price_per_coin", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 11027, 66))) }
public val Res.string.buy_price_per_coin: StringResource get() = buy_price_per_coinLazy.value

private val buy_quantityLazy = lazy { StringResource("string:buy_quantity", "buy_quantity", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 11257, 68))) }
public val Res.string.buy_quantity: StringResource get() = buy_quantityLazy.value

private val buy_yes_and_priceLazy = lazy { StringResource("string:buy_yes_and_price", "buy_yes_and_price", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 11326, 73))) }
public val Res.string.buy_yes_and_price: StringResource get() = buy_yes_and_priceLazy.value

private val buy_yes_negotiableLazy = lazy { StringResource("string:buy_yes_negotiable", "buy_yes_negotiable", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 11400, 74))) }
public val Res.string.buy_yes_negotiable: StringResource get() = buy_yes_negotiableLazy.value

private val buy_yes_quantityLazy = lazy { StringResource("string:buy_yes_quantity", "buy_yes_quantity", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 11475, 40))) }
public val Res.string.buy_yes_quantity: StringResource get() = buy_yes_quantityLazy.value

/**
 * The shortest key in this group, at 27 bytes from 11516. Single-word keys follow the same pattern
 * as longer ones: the id is "string:buy", so any lookup by id must include the "string:" prefix
 * while map lookups use "buy" alone.
 */
private val buyLazy = lazy { StringResource("string:buy", "buy", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 11516, 27))) }
public val Res.string.buy: StringResource get() = buyLazy.value

/**
 * Stored at 11626, after `cancel_friend_request` (11544 + 81 = 11625), although it is declared
 * first. Plain `cancel` and `cancel_friend_request` are separate keys. A lookup must match the
 * whole key, not a prefix.
 */
private val cancelLazy = lazy { StringResource("string:cancel", "cancel", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 11626, 30))) }
public val Res.string.cancel: StringResource get() = cancelLazy.value

private val cancel_friend_requestLazy = lazy { StringResource("string:cancel_friend_request", "cancel_friend_request", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 11544, 81))) }
public val Res.string.cancel_friend_request: StringResource get() = cancel_friend_requestLazy.value

private val catalog_checking_savedLazy = lazy { StringResource("string:catalog_checking_saved", "catalog_checking_saved", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 11657, 118))) }
public val Res.string.catalog_checking_saved: StringResource get() = catalog_checking_savedLazy.value

private val catalog_choose_denominationLazy = lazy { StringResource("string:catalog_choose_denomination", "catalog_choose_denomination", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 11776, 103))) }
public val Res.string.catalog_choose_denomination: StringResource get() = catalog_choose_denominationLazy.value

private val catalog_choose_mintLazy = lazy { StringResource("string:catalog_choose_mint", "catalog_choose_mint", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 11880, 139))) }
public val Res.string.catalog_choose_mint: StringResource get() = catalog_choose_mintLazy.value

private val catalog_collectionLazy = lazy { StringResource("string:catalog_collection", "catalog_collection", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 12020, 78))) }
public val Res.string.catalog_collection: StringResource get() = catalog_collectionLazy.value

private val catalog_denomination_yearLazy = lazy { StringResource("string:catalog_denomination_year", "catalog_denomination_year", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 12099, 57))) }
public val Res.string.catalog_denomination_year: StringResource get() = catalog_denomination_yearLazy.value

private val catalog_download_blockedLazy = lazy { StringResource("string:catalog_download_blocked", "catalog_download_blocked", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 12157, 100))) }
public val Res.string.catalog_download_blocked: StringResource get() = catalog_download_blockedLazy.value

private val catalog_download_cancelledLazy = lazy { StringResource("string:catalog_download_cancelled", "catalog_download_cancelled", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 12258, 78))) }
public val Res.string.catalog_download_cancelled: StringResource get() = catalog_download_cancelledLazy.value

/**
 * Declared before `catalog_download_failed_short` but located after it and after
 * `catalog_download_notifications` (12471 + 86 = 12557), beginning at 12558 with 91 bytes.
 */
private val catalog_download_pausedLazy = lazy { StringResource("string:catalog_download_paused", "catalog_download_paused", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 12558, 91))) }
public val Res.string.catalog_download_paused: StringResource get() = catalog_download_pausedLazy.value

private val catalog_download_failed_shortLazy = lazy { StringResource("string:catalog_download_failed_short", "catalog_download_failed_short", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 12337, 133))) }
public val Res.string.catalog_download_failed_short: StringResource get() = catalog_download_failed_shortLazy.value

private val catalog_download_notificationsLazy = lazy { StringResource("string:catalog_download_notifications", "catalog_download_notifications", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 12471, 86))) }
public val Res.string.catalog_download_notifications: StringResource get() = catalog_download_notificationsLazy.value

/**
 * Starts at 12777, right after `catalog_download_timed_out` (12650 + 126 = 12776), which is
 * declared below it. Declaration and storage order differ again for this pair.
 */
private val catalog_download_unavailableLazy = lazy { StringResource("string:catalog_download_unavailable", "catalog_download_unavailable", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 12777, 144))) }
public val Res.string.catalog_download_unavailable: StringResource get() = catalog_download_unavailableLazy.value

private val catalog_download_timed_outLazy = lazy { StringResource("string:catalog_download_timed_out", "catalog_download_timed_out", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 12650, 126))) }
public val Res.string.catalog_download_timed_out: StringResource get() = catalog_download_timed_outLazy.value

private val catalog_downloadedLazy = lazy { StringResource("string:catalog_downloaded", "catalog_downloaded", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 12922, 50))) }
public val Res.string.catalog_downloaded: StringResource get() = catalog_downloadedLazy.value

/**
 * At 190 bytes this is one of the longer entries in the group. Size affects only how many bytes
 * the reader pulls from the file, not how the handle behaves in code.
 */
private val catalog_duplicate_coinLazy = lazy { StringResource("string:catalog_duplicate_coin", "catalog_duplicate_coin", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 12973, 190))) }
public val Res.string.catalog_duplicate_coin: StringResource get() = catalog_duplicate_coinLazy.value

private val catalog_edit_errorLazy = lazy { StringResource("string:catalog_edit_error", "catalog_edit_error", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 13164, 98))) }
public val Res.string.catalog_edit_error: StringResource get() = catalog_edit_errorLazy.value

private val catalog_emptyLazy = lazy { StringResource("string:catalog_empty", "catalog_empty", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 13263, 65))) }
public val Res.string.catalog_empty: StringResource get() = catalog_emptyLazy.value

/**
 * The longer key `catalog_group_progress_description` is stored first (13329 to 13410), and the
 * shorter `catalog_group_progress` follows at 13412. The map function registers them in the
 * reverse order, shorter key first.
 */
private val catalog_group_progress_descriptionLazy = lazy { StringResource("string:catalog_group_progress_description", "catalog_group_progress_description", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 13329, 82))) }
public val Res.string.catalog_group_progress_description: StringResource get() = catalog_group_progress_descriptionLazy.value

private val catalog_group_progressLazy = lazy { StringResource("string:catalog_group_progress", "catalog_group_progress", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 13412, 46))) }
public val Res.string.catalog_group_progress: StringResource get() = catalog_group_progressLazy.value

private val catalog_images_progressLazy = lazy { StringResource("string:catalog_images_progress", "catalog_images_progress", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 13459, 79))) }
public val Res.string.catalog_images_progress: StringResource get() = catalog_images_progressLazy.value

private val catalog_installingLazy = lazy { StringResource("string:catalog_installing", "catalog_installing", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 13539, 82))) }
public val Res.string.catalog_installing: StringResource get() = catalog_installingLazy.value

private val catalog_invalid_dateLazy = lazy { StringResource("string:catalog_invalid_date", "catalog_invalid_date", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 13622, 144))) }
public val Res.string.catalog_invalid_date: StringResource get() = catalog_invalid_dateLazy.value

private val catalog_invalid_fieldsLazy = lazy { StringResource("string:catalog_invalid_fields", "catalog_invalid_fields", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 13767, 234))) }
public val Res.string.catalog_invalid_fields: StringResource get() = catalog_invalid_fieldsLazy.value

private val catalog_invalid_priceLazy = lazy { StringResource("string:catalog_invalid_price", "catalog_invalid_price", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 14002, 189))) }
public val Res.string.catalog_invalid_price: StringResource get() = catalog_invalid_priceLazy.value

private val catalog_libraryLazy = lazy { StringResource("string:catalog_library", "catalog_library", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 14192, 75))) }
public val Res.string.catalog_library: StringResource get() = catalog_libraryLazy.value

private val catalog_loading_detailsLazy = lazy { StringResource("string:catalog_loading_details", "catalog_loading_details", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 14268, 99))) }
public val Res.string.catalog_loading_details: StringResource get() = catalog_loading_detailsLazy.value

private val catalog_move_hintLazy = lazy { StringResource("string:catalog_move_hint", "catalog_move_hint", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 14368, 277))) }
public val Res.string.catalog_move_hint: StringResource get() = catalog_move_hintLazy.value

private val catalog_nameLazy = lazy { StringResource("string:catalog_name", "catalog_name", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 14646, 64))) }
public val Res.string.catalog_name: StringResource get() = catalog_nameLazy.value

private val catalog_not_downloadedLazy = lazy { StringResource("string:catalog_not_downloaded", "catalog_not_downloaded", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 14711, 58))) }
public val Res.string.catalog_not_downloaded: StringResource get() = catalog_not_downloadedLazy.value

private val catalog_numberLazy = lazy { StringResource("string:catalog_number", "catalog_number", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 14770, 66))) }
public val Res.string.catalog_number: StringResource get() = catalog_numberLazy.value

/**
 * The `_default` variant sits at 14837 with 66 bytes and the plain `catalog_photo_side` follows at
 * 14904. They are two independent keys, and neither falls back to the other in this code.
 */
private val catalog_photo_side_defaultLazy = lazy { StringResource("string:catalog_photo_side_default", "catalog_photo_side_default", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 14837, 66))) }
public val Res.string.catalog_photo_side_default: StringResource get() = catalog_photo_side_defaultLazy.value

private val catalog_photo_sideLazy = lazy { StringResource("string:catalog_photo_side", "catalog_photo_side", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 14904, 74))) }
public val Res.string.catalog_photo_side: StringResource get() = catalog_photo_sideLazy.value

private val catalog_positive_integerLazy = lazy { StringResource("string:catalog_positive_integer", "catalog_positive_integer", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 14979, 112))) }
public val Res.string.catalog_positive_integer: StringResource get() = catalog_positive_integerLazy.value

private val catalog_series_emptyLazy = lazy { StringResource("string:catalog_series_empty", "catalog_series_empty", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 15092, 92))) }
public val Res.string.catalog_series_empty: StringResource get() = catalog_series_emptyLazy.value

/**
 * Like the other entries, this one reads from the same single `.cvr` path. A resource that needed
 * per-language variants would carry one `ResourceItem` per qualifier set instead of the single
 * default item used throughout this file.
 */
private val catalog_server_download_errorLazy = lazy { StringResource("string:catalog_server_download_error", "catalog_server_download_error", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 15185, 277))) }
public val Res.string.catalog_server_download_error: StringResource get() = catalog_server_download_errorLazy.value

private val catalog_server_errorLazy = lazy { StringResource("string:catalog_server_error", "catalog_server_error", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 15463, 264))) }
public val Res.string.catalog_server_error: StringResource get() = catalog_server_errorLazy.value

private val catalog_server_hintLazy = lazy { StringResource("string:catalog_server_hint", "catalog_server_hint", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 15728, 267))) }
public val Res.string.catalog_server_hint: StringResource get() = catalog_server_hintLazy.value

private val catalog_suggestionsLazy = lazy { StringResource("string:catalog_suggestions", "catalog_suggestions", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 15996, 59))) }
public val Res.string.catalog_suggestions: StringResource get() = catalog_suggestionsLazy.value

private val catalog_tab_seriesLazy = lazy { StringResource("string:catalog_tab_series", "catalog_tab_series", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 16056, 50))) }
public val Res.string.catalog_tab_series: StringResource get() = catalog_tab_seriesLazy.value

private val catalog_tab_yearsLazy = lazy { StringResource("string:catalog_tab_years", "catalog_tab_years", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 16107, 45))) }
public val Res.string.catalog_tab_years: StringResource get() = catalog_tab_yearsLazy.value

private val catalog_update_availableLazy = lazy { StringResource("string:catalog_update_available", "catalog_update_available", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 16153, 84))) }
public val Res.string.catalog_update_available: StringResource get() = catalog_update_availableLazy.value

private val catalog_updates_availableLazy = lazy { StringResource("string:catalog_updates_available", "catalog_updates_available", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 16238, 97))) }
public val Res.string.catalog_updates_available: StringResource get() = catalog_updates_availableLazy.value

/**
 * The key `catalog` is stored near the end of its group, at 16770, right after `catalogs` (16729 +
 * 40 = 16769). Its placement in the byte layout is unrelated to its short name.
 */
private val catalogLazy = lazy { StringResource("string:catalog", "catalog", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 16770, 35))) }
public val Res.string.catalog: StringResource get() = catalogLazy.value

private val catalogs_delete_errorLazy = lazy { StringResource("string:catalogs_delete_error", "catalogs_delete_error", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 16336, 97))) }
public val Res.string.catalogs_delete_error: StringResource get() = catalogs_delete_errorLazy.value

private val catalogs_not_foundLazy = lazy { StringResource("string:catalogs_not_found", "catalogs_not_found", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 16434, 74))) }
public val Res.string.catalogs_not_found: StringResource get() = catalogs_not_foundLazy.value

private val catalogs_save_errorLazy = lazy { StringResource("string:catalogs_save_error", "catalogs_save_error", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 16509, 219))) }
public val Res.string.catalogs_save_error: StringResource get() = catalogs_save_errorLazy.value

/**
 * The plural-looking key `catalogs` is an ordinary `StringResource`, like every entry here, not a
 * plural resource. Any singular and plural choice must be made by callers picking between keys.
 */
private val catalogsLazy = lazy { StringResource("string:catalogs", "catalogs", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 16729, 40))) }
public val Res.string.catalogs: StringResource get() = catalogsLazy.value

/**
 * The `_one` form starts at 16806 and the plain form at 16856 (16806 + 49 = 16855, leaving one
 * byte between). These are two distinct string keys. Picking between them is left to callers.
 */
private val cent_denomination_oneLazy = lazy { StringResource("string:cent_denomination_one", "cent_denomination_one", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 16806, 49))) }
public val Res.string.cent_denomination_one: StringResource get() = cent_denomination_oneLazy.value

private val cent_denominationLazy = lazy { StringResource("string:cent_denomination", "cent_denomination", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 16856, 49))) }
public val Res.string.cent_denomination: StringResource get() = cent_denominationLazy.value

private val chat_emptyLazy = lazy { StringResource("string:chat_empty", "chat_empty", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 16906, 134))) }
public val Res.string.chat_empty: StringResource get() = chat_emptyLazy.value

private val chat_history_olderLazy = lazy { StringResource("string:chat_history_older", "chat_history_older", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 17041, 106))) }
public val Res.string.chat_history_older: StringResource get() = chat_history_olderLazy.value

private val chat_history_retryLazy = lazy { StringResource("string:chat_history_retry", "chat_history_retry", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 17148, 94))) }
public val Res.string.chat_history_retry: StringResource get() = chat_history_retryLazy.value

/**
 * Stored at 17323, after `choose_catalog_denomination` (17243 + 79 = 17322), which is declared
 * below it. The map function keeps alphabetical order, registering `choose_catalog` first.
 */
private val choose_catalogLazy = lazy { StringResource("string:choose_catalog", "choose_catalog", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 17323, 66))) }
public val Res.string.choose_catalog: StringResource get() = choose_catalogLazy.value

private val choose_catalog_denominationLazy = lazy { StringResource("string:choose_catalog_denomination", "choose_catalog_denomination", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 17243, 79))) }
public val Res.string.choose_catalog_denomination: StringResource get() = choose_catalog_denominationLazy.value

private val choose_denominationsLazy = lazy { StringResource("string:choose_denominations", "choose_denominations", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 17390, 72))) }
public val Res.string.choose_denominations: StringResource get() = choose_denominationsLazy.value

private val choose_filter_valueLazy = lazy { StringResource("string:choose_filter_value", "choose_filter_value", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 17463, 47))) }
public val Res.string.choose_filter_value: StringResource get() = choose_filter_valueLazy.value

private val choose_mintLazy = lazy { StringResource("string:choose_mint", "choose_mint", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 17511, 75))) }
public val Res.string.choose_mint: StringResource get() = choose_mintLazy.value

private val choose_profile_photoLazy = lazy { StringResource("string:choose_profile_photo", "choose_profile_photo", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 17587, 60))) }
public val Res.string.choose_profile_photo: StringResource get() = choose_profile_photoLazy.value

private val choose_seriesLazy = lazy { StringResource("string:choose_series", "choose_series", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 17648, 57))) }
public val Res.string.choose_series: StringResource get() = choose_seriesLazy.value

private val choose_yearsLazy = lazy { StringResource("string:choose_years", "choose_years", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 17706, 56))) }
public val Res.string.choose_years: StringResource get() = choose_yearsLazy.value

private val close_aboutLazy = lazy { StringResource("string:close_about", "close_about", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 17763, 39))) }
public val Res.string.close_about: StringResource get() = close_aboutLazy.value

private val close_imageLazy = lazy { StringResource("string:close_image", "close_image", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 17803, 71))) }
public val Res.string.close_image: StringResource get() = close_imageLazy.value

private val close_searchLazy = lazy { StringResource("string:close_search", "close_search", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 17875, 56))) }
public val Res.string.close_search: StringResource get() = close_searchLazy.value

private val coin_invalid_yearLazy = lazy { StringResource("string:coin_invalid_year", "coin_invalid_year", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 17932, 97))) }
public val Res.string.coin_invalid_year: StringResource get() = coin_invalid_yearLazy.value

/**
 * `coin_market_price` lies at 18030 and `coin_market` after it at 18092 (18030 + 61 = 18091).
 * Declarations here put the longer key first, and registration puts the shorter one first.
 */
private val coin_market_priceLazy = lazy { StringResource("string:coin_market_price", "coin_market_price", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 18030, 61))) }
public val Res.string.coin_market_price: StringResource get() = coin_market_priceLazy.value

private val coin_marketLazy = lazy { StringResource("string:coin_market", "coin_market", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 18092, 47))) }
public val Res.string.coin_market: StringResource get() = coin_marketLazy.value

private val coin_nameLazy = lazy { StringResource("string:coin_name", "coin_name", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 18140, 57))) }
public val Res.string.coin_name: StringResource get() = coin_nameLazy.value

private val coin_ownerLazy = lazy { StringResource("string:coin_owner", "coin_owner", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 18198, 42))) }
public val Res.string.coin_owner: StringResource get() = coin_ownerLazy.value

/**
 * At 332 bytes, from 18241 to 18572, this is a large entry in the group. The lazy holder still
 * reads nothing from disk when first accessed: it only records the path, offset and size for the
 * library to use later.
 */
private val coin_payment_warningLazy = lazy { StringResource("string:coin_payment_warning", "coin_payment_warning", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 18241, 332))) }
public val Res.string.coin_payment_warning: StringResource get() = coin_payment_warningLazy.value

private val coin_photo_missingLazy = lazy { StringResource("string:coin_photo_missing", "coin_photo_missing", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 18574, 94))) }
public val Res.string.coin_photo_missing: StringResource get() = coin_photo_missingLazy.value

private val coin_side_descriptionLazy = lazy { StringResource("string:coin_side_description", "coin_side_description", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 18669, 49))) }
public val Res.string.coin_side_description: StringResource get() = coin_side_descriptionLazy.value

private val coin_yearLazy = lazy { StringResource("string:coin_year", "coin_year", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 18719, 49))) }
public val Res.string.coin_year: StringResource get() = coin_yearLazy.value

private val collection_settings_titleLazy = lazy { StringResource("string:collection_settings_title", "collection_settings_title", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 18769, 57))) }
public val Res.string.collection_settings_title: StringResource get() = collection_settings_titleLazy.value

private val color_paletteLazy = lazy { StringResource("string:color_palette", "color_palette", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 18827, 65))) }
public val Res.string.color_palette: StringResource get() = color_paletteLazy.value

private val community_action_errorLazy = lazy { StringResource("string:community_action_error", "community_action_error", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 18893, 154))) }
public val Res.string.community_action_error: StringResource get() = community_action_errorLazy.value

private val community_sync_failedLazy = lazy { StringResource("string:community_sync_failed", "community_sync_failed", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 19048, 265))) }
public val Res.string.community_sync_failed: StringResource get() = community_sync_failedLazy.value

private val confirm_user_emailLazy = lazy { StringResource("string:confirm_user_email", "confirm_user_email", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 19314, 106))) }
public val Res.string.confirm_user_email: StringResource get() = confirm_user_emailLazy.value

private val connection_restoredLazy = lazy { StringResource("string:connection_restored", "connection_restored", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 19421, 95))) }
public val Res.string.connection_restored: StringResource get() = connection_restoredLazy.value

private val connection_unavailableLazy = lazy { StringResource("string:connection_unavailable", "connection_unavailable", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 19517, 70))) }
public val Res.string.connection_unavailable: StringResource get() = connection_unavailableLazy.value

/**
 * Each key is a plain identifier with no qualifier suffix, so lookups by key return this single
 * default entry for any environment.
 */
private val country_russiaLazy = lazy { StringResource("string:country_russia", "country_russia", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 19588, 38))) }
public val Res.string.country_russia: StringResource get() = country_russiaLazy.value

/**
 * The last entry in this group spans 19627 to 19680 (19627 + 54 = 19681).
 */
private val decline_friend_requestLazy = lazy { StringResource("string:decline_friend_request", "decline_friend_request", setOf(ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 19627, 54))) }
public val Res.string.decline_friend_request: StringResource get() = decline_friend_requestLazy.value

@InternalResourceApi
internal fun _collectCommonMainString1Resources(map: MutableMap<String, StringResource>) {
  // Reading `Res.string.backup_restore_report_title` runs its getter, which forces the lazy
  // holder. So calling this function builds all 100 `StringResource` objects at once instead of on
  // demand.
  map.put("backup_restore_report_title", Res.string.backup_restore_report_title)
  map.put("backup_restore_skipped", Res.string.backup_restore_skipped)
  map.put("backup_restore_title", Res.string.backup_restore_title)
  map.put("backup_restored", Res.string.backup_restored)
  map.put("backup_restored_with_skips", Res.string.backup_restored_with_skips)
  map.put("backup_skipped_coin", Res.string.backup_skipped_coin)
  map.put("backup_skipped_variant", Res.string.backup_skipped_variant)
  map.put("backup_title", Res.string.backup_title)
  map.put("block_reason_optional", Res.string.block_reason_optional)
  map.put("block_reason_summary", Res.string.block_reason_summary)
  // Keys are inserted in alphabetical order (`buy` before `buy_price_limit_hint`), unlike the
  // declaration order above. That order shows up only if the caller's map keeps insertion order,
  // as `LinkedHashMap` does.
  map.put("buy", Res.string.buy)
  map.put("buy_price_limit_hint", Res.string.buy_price_limit_hint)
  map.put("buy_price_per_coin", Res.string.buy_price_per_coin)
  map.put("buy_quantity", Res.string.buy_quantity)
  map.put("buy_quantity_zero_hint", Res.string.buy_quantity_zero_hint)
  map.put("buy_yes_and_price", Res.string.buy_yes_and_price)
  map.put("buy_yes_negotiable", Res.string.buy_yes_negotiable)
  map.put("buy_yes_quantity", Res.string.buy_yes_quantity)
  // Each map key is identical to the second argument of the matching `StringResource` (its key),
  // not the "string:"-prefixed id. A caller looking up "string:cancel" in this map would get null.
  map.put("cancel", Res.string.cancel)
  map.put("cancel_friend_request", Res.string.cancel_friend_request)
  // Registered before `catalog_checking_saved` because of alphabetical order, although its bytes
  // lie at 16770, near the end of the catalog group.
  map.put("catalog", Res.string.catalog)
  map.put("catalog_checking_saved", Res.string.catalog_checking_saved)
  map.put("catalog_choose_denomination", Res.string.catalog_choose_denomination)
  map.put("catalog_choose_mint", Res.string.catalog_choose_mint)
  map.put("catalog_collection", Res.string.catalog_collection)
  map.put("catalog_denomination_year", Res.string.catalog_denomination_year)
  map.put("catalog_download_blocked", Res.string.catalog_download_blocked)
  map.put("catalog_download_cancelled", Res.string.catalog_download_cancelled)
  map.put("catalog_download_failed_short", Res.string.catalog_download_failed_short)
  map.put("catalog_download_notifications", Res.string.catalog_download_notifications)
  map.put("catalog_download_paused", Res.string.catalog_download_paused)
  map.put("catalog_download_timed_out", Res.string.catalog_download_timed_out)
  map.put("catalog_download_unavailable", Res.string.catalog_download_unavailable)
  map.put("catalog_downloaded", Res.string.catalog_downloaded)
  map.put("catalog_duplicate_coin", Res.string.catalog_duplicate_coin)
  map.put("catalog_edit_error", Res.string.catalog_edit_error)
  map.put("catalog_empty", Res.string.catalog_empty)
  map.put("catalog_group_progress", Res.string.catalog_group_progress)
  map.put("catalog_group_progress_description", Res.string.catalog_group_progress_description)
  map.put("catalog_images_progress", Res.string.catalog_images_progress)
  map.put("catalog_installing", Res.string.catalog_installing)
  map.put("catalog_invalid_date", Res.string.catalog_invalid_date)
  map.put("catalog_invalid_fields", Res.string.catalog_invalid_fields)
  map.put("catalog_invalid_price", Res.string.catalog_invalid_price)
  map.put("catalog_library", Res.string.catalog_library)
  map.put("catalog_loading_details", Res.string.catalog_loading_details)
  map.put("catalog_move_hint", Res.string.catalog_move_hint)
  map.put("catalog_name", Res.string.catalog_name)
  map.put("catalog_not_downloaded", Res.string.catalog_not_downloaded)
  map.put("catalog_number", Res.string.catalog_number)
  map.put("catalog_photo_side", Res.string.catalog_photo_side)
  map.put("catalog_photo_side_default", Res.string.catalog_photo_side_default)
  map.put("catalog_positive_integer", Res.string.catalog_positive_integer)
  map.put("catalog_series_empty", Res.string.catalog_series_empty)
  map.put("catalog_server_download_error", Res.string.catalog_server_download_error)
  map.put("catalog_server_error", Res.string.catalog_server_error)
  map.put("catalog_server_hint", Res.string.catalog_server_hint)
  map.put("catalog_suggestions", Res.string.catalog_suggestions)
  map.put("catalog_tab_series", Res.string.catalog_tab_series)
  map.put("catalog_tab_years", Res.string.catalog_tab_years)
  map.put("catalog_update_available", Res.string.catalog_update_available)
  map.put("catalog_updates_available", Res.string.catalog_updates_available)
  map.put("catalogs", Res.string.catalogs)
  map.put("catalogs_delete_error", Res.string.catalogs_delete_error)
  map.put("catalogs_not_found", Res.string.catalogs_not_found)
  map.put("catalogs_save_error", Res.string.catalogs_save_error)
  // The plain `cent_denomination` comes before `cent_denomination_one`, the opposite of their
  // declaration order. Each key is put only once, so insertion order does not change the final map
  // contents.
  map.put("cent_denomination", Res.string.cent_denomination)
  map.put("cent_denomination_one", Res.string.cent_denomination_one)
  map.put("chat_empty", Res.string.chat_empty)
  map.put("chat_history_older", Res.string.chat_history_older)
  map.put("chat_history_retry", Res.string.chat_history_retry)
  map.put("choose_catalog", Res.string.choose_catalog)
  map.put("choose_catalog_denomination", Res.string.choose_catalog_denomination)
  map.put("choose_denominations", Res.string.choose_denominations)
  map.put("choose_filter_value", Res.string.choose_filter_value)
  map.put("choose_mint", Res.string.choose_mint)
  map.put("choose_profile_photo", Res.string.choose_profile_photo)
  map.put("choose_series", Res.string.choose_series)
  map.put("choose_years", Res.string.choose_years)
  map.put("close_about", Res.string.close_about)
  map.put("close_image", Res.string.close_image)
  map.put("close_search", Res.string.close_search)
  map.put("coin_invalid_year", Res.string.coin_invalid_year)
  map.put("coin_market", Res.string.coin_market)
  map.put("coin_market_price", Res.string.coin_market_price)
  map.put("coin_name", Res.string.coin_name)
  map.put("coin_owner", Res.string.coin_owner)
  map.put("coin_payment_warning", Res.string.coin_payment_warning)
  map.put("coin_photo_missing", Res.string.coin_photo_missing)
  map.put("coin_side_description", Res.string.coin_side_description)
  map.put("coin_year", Res.string.coin_year)
  map.put("collection_settings_title", Res.string.collection_settings_title)
  map.put("color_palette", Res.string.color_palette)
  map.put("community_action_error", Res.string.community_action_error)
  map.put("community_sync_failed", Res.string.community_sync_failed)
  map.put("confirm_user_email", Res.string.confirm_user_email)
  map.put("connection_restored", Res.string.connection_restored)
  map.put("connection_unavailable", Res.string.connection_unavailable)
  map.put("country_russia", Res.string.country_russia)
  // The final registration. To add a string to this group, declare its lazy holder and its
  // property, then add a matching `put` here. A key missing from this list can still be reached
  // through its property, but it will not appear in the collected map.
  map.put("decline_friend_request", Res.string.decline_friend_request)
}
