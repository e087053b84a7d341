/*
 * Declares one lazily built StringResource for each string key in this group, plus a function that
 * registers all of them in a map keyed by name. Each property points at a single ResourceItem
 * inside the same strings.commonMain.cvr file. The two numbers give the byte offset and size of
 * that item's entry, so reading a string means reading that one range rather than the whole file.
 * The properties cost nothing until first read. The collector at the end reads every one of them
 * and so builds them all in a single call. The file-level opt-in on this line covers every use of
 * ResourceItem and of the InternalResourceApi annotation below, so no individual declaration needs
 * its own opt-in.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.valdetec.app.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Every ResourceItem path is this prefix followed directly by a relative path, with no separator
 * added in between. The trailing slash is therefore required. The result is
 * "composeResources/com.valdetec.app.resources/values/strings.commonMain.cvr".
 */
private const val MD = "composeResources/com.valdetec.app.resources/"

/**
 * Although this is an extension property, its lazy delegate is created only once and is shared by
 * all callers, whatever Res.string receiver they use. It is built on the first read under lazy's
 * default synchronized mode and cached after that. This item spans offset 19682 with size 81, so
 * its last byte is 19762. The next entry (delete_action) starts at 19764.
 */
val Res.string.decrement: StringResource by lazy { StringResource("string:decrement", "decrement", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19682, 81)
    )) }

/**
 * The first argument is the id, which is "string:" followed by the key. The second argument is the
 * key itself, and the collector reuses it as the map key. Both spell out the property name, so a
 * rename has to change the property, the id and the key together, as well as the matching put line
 * below.
 */
val Res.string.delete_action: StringResource by lazy { StringResource("string:delete_action", "delete_action", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19764, 41)
    )) }

/**
 * File offsets do not follow this listing's order. delete_catalog starts at 20662, after
 * delete_catalog_coin_warning (19806), delete_catalog_coin (20182) and delete_catalog_confirmation
 * (20278). Each property carries its own absolute offset, so moving these declarations around
 * changes nothing that gets read.
 */
val Res.string.delete_catalog: StringResource by lazy { StringResource("string:delete_catalog", "delete_catalog", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20662, 62)
    )) }

/**
 * 20182 + 95 = 20277, so this range ends at byte 20276 and delete_catalog_confirmation begins at
 * 20278. The warning entry before it works the same way: 19806 + 375 = 20181. Neighbouring ranges
 * keep this one-byte distance and never overlap.
 */
val Res.string.delete_catalog_coin: StringResource by lazy { StringResource("string:delete_catalog_coin", "delete_catalog_coin", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20182, 95)
    )) }

/**
 * The qualifier set is empty and the item set holds only this one ResourceItem. Resolution
 * therefore has nothing to choose between, and the same 375-byte range is read in every
 * environment.
 */
val Res.string.delete_catalog_coin_warning: StringResource by lazy { StringResource("string:delete_catalog_coin_warning", "delete_catalog_coin_warning", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19806, 375)
    )) }

/**
 * Offsets are absolute positions in the file. If any stored entry changes length, every entry
 * placed after it in the file moves too. All of those offsets must then change, not just this one.
 */
val Res.string.delete_catalog_confirmation: StringResource by lazy { StringResource("string:delete_catalog_confirmation", "delete_catalog_confirmation", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20278, 383)
    )) }

/**
 * 20725 + 57 = 20782, which is exactly where delete_series_confirmation starts. That places this
 * entry directly before the delete_series group in the file, even though the delete_catalog
 * entries are split around it in this listing.
 */
val Res.string.delete_report: StringResource by lazy { StringResource("string:delete_report", "delete_report", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20725, 57)
    )) }

/**
 * delete_series sits at 21264, after both of its longer-named siblings (20783 and 20882). This
 * matches the ordering already seen with delete_catalog.
 */
val Res.string.delete_series: StringResource by lazy { StringResource("string:delete_series", "delete_series", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21264, 57)
    )) }

/**
 * The range covers bytes 20783 through 20880 (size 98). The next entry,
 * delete_series_with_coins_confirmation, begins at 20882.
 */
val Res.string.delete_series_confirmation: StringResource by lazy { StringResource("string:delete_series_confirmation", "delete_series_confirmation", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20783, 98)
    )) }

/**
 * Size 381 gives an end of 20882 + 381 = 21263. The following start of 21264 for delete_series
 * confirms the ranges line up with no overlap.
 */
val Res.string.delete_series_with_coins_confirmation: StringResource by lazy { StringResource("string:delete_series_with_coins_confirmation", "delete_series_with_coins_confirmation", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20882, 381)
    )) }

/**
 * 21322 + 40 = 21362, and description starts at 21363. Any edit to the size here must keep the
 * range from reaching into that next entry.
 */
val Res.string.denomination: StringResource by lazy { StringResource("string:denomination", "denomination", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21322, 40)
    )) }

val Res.string.description: StringResource by lazy { StringResource("string:description", "description", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21363, 43)
    )) }

/**
 * details starts at 21510, after details_collapsed (21407 + 49 = 21456) and details_expanded
 * (21457 + 52 = 21509).
 */
val Res.string.details: StringResource by lazy { StringResource("string:details", "details", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21510, 39)
    )) }

val Res.string.details_collapsed: StringResource by lazy { StringResource("string:details_collapsed", "details_collapsed", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21407, 49)
    )) }

val Res.string.details_expanded: StringResource by lazy { StringResource("string:details_expanded", "details_expanded", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21457, 52)
    )) }

/**
 * With a size of 25, this is among the shortest ranges here. It ends at byte 21574, and diameter
 * follows at 21576.
 */
val Res.string.dialog_ok: StringResource by lazy { StringResource("string:dialog_ok", "dialog_ok", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21550, 25)
    )) }

val Res.string.diameter: StringResource by lazy { StringResource("string:diameter", "diameter", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21576, 44)
    )) }

/**
 * 21621 + 35 = 21656, and download_server_catalog starts at 21657.
 */
val Res.string.dollar_denomination: StringResource by lazy { StringResource("string:dollar_denomination", "dollar_denomination", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21621, 35)
    )) }

val Res.string.download_server_catalog: StringResource by lazy { StringResource("string:download_server_catalog", "download_server_catalog", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21657, 75)
    )) }

val Res.string.downloading_server_catalog: StringResource by lazy { StringResource("string:downloading_server_catalog", "downloading_server_catalog", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21733, 78)
    )) }

/**
 * At 24 bytes this is the smallest size in the file. The largest is 783, for
 * guest_transfer_confirmation. A wrong size either cuts an entry short or runs into the next one.
 */
val Res.string.edge: StringResource by lazy { StringResource("string:edge", "edge", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21812, 24)
    )) }

/**
 * edit starts at 22265, after every edit_ entry. The last of those, edit_series, ends at 22193 +
 * 71 = 22264.
 */
val Res.string.edit: StringResource by lazy { StringResource("string:edit", "edit", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22265, 36)
    )) }

val Res.string.edit_catalog: StringResource by lazy { StringResource("string:edit_catalog", "edit_catalog", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21915, 76)
    )) }

val Res.string.edit_catalog_coin: StringResource by lazy { StringResource("string:edit_catalog_coin", "edit_catalog_coin", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21837, 77)
    )) }

val Res.string.edit_coin_section: StringResource by lazy { StringResource("string:edit_coin_section", "edit_coin_section", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21992, 57)
    )) }

val Res.string.edit_profile: StringResource by lazy { StringResource("string:edit_profile", "edit_profile", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22050, 76)
    )) }

val Res.string.edit_quantity: StringResource by lazy { StringResource("string:edit_quantity", "edit_quantity", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22127, 65)
    )) }

val Res.string.edit_series: StringResource by lazy { StringResource("string:edit_series", "edit_series", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22193, 71)
    )) }

/**
 * This range covers bytes 22302 through 22544. email_confirmed follows at 22546.
 */
val Res.string.email_confirmation_required: StringResource by lazy { StringResource("string:email_confirmation_required", "email_confirmation_required", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22302, 243)
    )) }

val Res.string.email_confirmed: StringResource by lazy { StringResource("string:email_confirmed", "email_confirmed", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22546, 71)
    )) }

val Res.string.email_not_confirmed: StringResource by lazy { StringResource("string:email_not_confirmed", "email_not_confirmed", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22618, 83)
    )) }

val Res.string.enter_offer_price: StringResource by lazy { StringResource("string:enter_offer_price", "enter_offer_price", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22702, 57)
    )) }

val Res.string.favorite_save_error: StringResource by lazy { StringResource("string:favorite_save_error", "favorite_save_error", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22760, 103)
    )) }

val Res.string.favorite_users_empty: StringResource by lazy { StringResource("string:favorite_users_empty", "favorite_users_empty", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22864, 116)
    )) }

val Res.string.favorite_users_sign_in: StringResource by lazy { StringResource("string:favorite_users_sign_in", "favorite_users_sign_in", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22981, 178)
    )) }

/**
 * favorites (23248) comes after favorites_empty (23160 + 87 = 23247) in the file, even though it
 * is declared before it here.
 */
val Res.string.favorites: StringResource by lazy { StringResource("string:favorites", "favorites", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23248, 41)
    )) }

val Res.string.favorites_empty: StringResource by lazy { StringResource("string:favorites_empty", "favorites_empty", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23160, 87)
    )) }

val Res.string.field_input_error: StringResource by lazy { StringResource("string:field_input_error", "field_input_error", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23290, 81)
    )) }

val Res.string.file_operation_wait: StringResource by lazy { StringResource("string:file_operation_wait", "file_operation_wait", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23372, 55)
    )) }

val Res.string.filter_for_sale: StringResource by lazy { StringResource("string:filter_for_sale", "filter_for_sale", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23428, 51)
    )) }

val Res.string.filter_for_trade: StringResource by lazy { StringResource("string:filter_for_trade", "filter_for_trade", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23480, 44)
    )) }

val Res.string.filter_quantity: StringResource by lazy { StringResource("string:filter_quantity", "filter_quantity", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23525, 71)
    )) }

val Res.string.filter_to_buy: StringResource by lazy { StringResource("string:filter_to_buy", "filter_to_buy", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23597, 49)
    )) }

val Res.string.filters: StringResource by lazy { StringResource("string:filters", "filters", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23647, 35)
    )) }

/**
 * 23683 + 85 = 23768, and friend_email_unverified starts at 23769.
 */
val Res.string.find_user: StringResource by lazy { StringResource("string:find_user", "find_user", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23683, 85)
    )) }

val Res.string.friend_email_unverified: StringResource by lazy { StringResource("string:friend_email_unverified", "friend_email_unverified", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23769, 243)
    )) }

val Res.string.friend_invitation_title: StringResource by lazy { StringResource("string:friend_invitation_title", "friend_invitation_title", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24013, 83)
    )) }

val Res.string.friend_request_declined: StringResource by lazy { StringResource("string:friend_request_declined", "friend_request_declined", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24097, 87)
    )) }

val Res.string.friend_request_notifications: StringResource by lazy { StringResource("string:friend_request_notifications", "friend_request_notifications", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24185, 76)
    )) }

val Res.string.friend_request_received: StringResource by lazy { StringResource("string:friend_request_received", "friend_request_received", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24262, 151)
    )) }

val Res.string.friend_request_sent: StringResource by lazy { StringResource("string:friend_request_sent", "friend_request_sent", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24414, 123)
    )) }

/**
 * friend_requests sits at 24688, behind friend_requests_empty (24538) and friend_requests_pending
 * (24608 + 79 = 24687).
 */
val Res.string.friend_requests: StringResource by lazy { StringResource("string:friend_requests", "friend_requests", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24688, 55)
    )) }

val Res.string.friend_requests_empty: StringResource by lazy { StringResource("string:friend_requests_empty", "friend_requests_empty", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24538, 69)
    )) }

val Res.string.friend_requests_pending: StringResource by lazy { StringResource("string:friend_requests_pending", "friend_requests_pending", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24608, 79)
    )) }

/**
 * friends is stored at 25126, after every friends_ entry. The last of those,
 * friends_requests_count, ends at 25007 + 118 = 25125.
 */
val Res.string.friends: StringResource by lazy { StringResource("string:friends", "friends", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25126, 31)
    )) }

val Res.string.friends_and_requests: StringResource by lazy { StringResource("string:friends_and_requests", "friends_and_requests", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24744, 80)
    )) }

val Res.string.friends_count: StringResource by lazy { StringResource("string:friends_count", "friends_count", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24825, 49)
    )) }

val Res.string.friends_empty: StringResource by lazy { StringResource("string:friends_empty", "friends_empty", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24875, 61)
    )) }

val Res.string.friends_not_found: StringResource by lazy { StringResource("string:friends_not_found", "friends_not_found", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24937, 69)
    )) }

val Res.string.friends_requests_count: StringResource by lazy { StringResource("string:friends_requests_count", "friends_requests_count", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25007, 118)
    )) }

val Res.string.guest_transfer_action: StringResource by lazy { StringResource("string:guest_transfer_action", "guest_transfer_action", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25158, 89)
    )) }

/**
 * This is the largest range in this set. It starts at 25248 and has size 783, so it ends at byte
 * 26030. guest_transfer_description begins at 26032.
 */
val Res.string.guest_transfer_confirmation: StringResource by lazy { StringResource("string:guest_transfer_confirmation", "guest_transfer_confirmation", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25248, 783)
    )) }

val Res.string.guest_transfer_description: StringResource by lazy { StringResource("string:guest_transfer_description", "guest_transfer_description", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26032, 274)
    )) }

val Res.string.guest_transfer_done: StringResource by lazy { StringResource("string:guest_transfer_done", "guest_transfer_done", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26307, 123)
    )) }

val Res.string.guest_transfer_empty: StringResource by lazy { StringResource("string:guest_transfer_empty", "guest_transfer_empty", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26431, 104)
    )) }

val Res.string.guest_transfer_failed: StringResource by lazy { StringResource("string:guest_transfer_failed", "guest_transfer_failed", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26536, 161)
    )) }

val Res.string.guest_transfer_title: StringResource by lazy { StringResource("string:guest_transfer_title", "guest_transfer_title", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26698, 60)
    )) }

val Res.string.hide_password: StringResource by lazy { StringResource("string:hide_password", "hide_password", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26759, 57)
    )) }

val Res.string.in_collection: StringResource by lazy { StringResource("string:in_collection", "in_collection", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26817, 61)
    )) }

val Res.string.in_user_collection: StringResource by lazy { StringResource("string:in_user_collection", "in_user_collection", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26879, 90)
    )) }

/**
 * incoming starts at 27048, after incoming_requests (26970 + 77 = 27047). It is declared first
 * here but stored second.
 */
val Res.string.incoming: StringResource by lazy { StringResource("string:incoming", "incoming", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27048, 40)
    )) }

val Res.string.incoming_requests: StringResource by lazy { StringResource("string:incoming_requests", "incoming_requests", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26970, 77)
    )) }

val Res.string.increment: StringResource by lazy { StringResource("string:increment", "increment", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27089, 89)
    )) }

val Res.string.load_error: StringResource by lazy { StringResource("string:load_error", "load_error", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27179, 86)
    )) }

val Res.string.loading_market: StringResource by lazy { StringResource("string:loading_market", "loading_market", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27266, 50)
    )) }

val Res.string.manage_catalogs: StringResource by lazy { StringResource("string:manage_catalogs", "manage_catalogs", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27317, 79)
    )) }

val Res.string.manage_series: StringResource by lazy { StringResource("string:manage_series", "manage_series", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27397, 57)
    )) }

val Res.string.market_buy_and_price: StringResource by lazy { StringResource("string:market_buy_and_price", "market_buy_and_price", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27455, 88)
    )) }

val Res.string.market_buy_negotiable: StringResource by lazy { StringResource("string:market_buy_negotiable", "market_buy_negotiable", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27544, 89)
    )) }

val Res.string.market_buy_quantity: StringResource by lazy { StringResource("string:market_buy_quantity", "market_buy_quantity", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27634, 55)
    )) }

val Res.string.market_empty: StringResource by lazy { StringResource("string:market_empty", "market_empty", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27690, 76)
    )) }

/**
 * Size 193 takes this entry from 27767 to 27959. market_own_coin follows at 27961.
 */
val Res.string.market_load_timed_out: StringResource by lazy { StringResource("string:market_load_timed_out", "market_load_timed_out", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27767, 193)
    )) }

val Res.string.market_own_coin: StringResource by lazy { StringResource("string:market_own_coin", "market_own_coin", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27961, 31)
    )) }

val Res.string.market_price: StringResource by lazy { StringResource("string:market_price", "market_price", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27993, 48)
    )) }

val Res.string.market_trade_quantity: StringResource by lazy { StringResource("string:market_trade_quantity", "market_trade_quantity", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28042, 57)
    )) }

val Res.string.mass: StringResource by lazy { StringResource("string:mass", "mass", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28100, 32)
    )) }

val Res.string.menu_add_catalog_coin: StringResource by lazy { StringResource("string:menu_add_catalog_coin", "menu_add_catalog_coin", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28133, 69)
    )) }

val Res.string.menu_add_plan_coin: StringResource by lazy { StringResource("string:menu_add_plan_coin", "menu_add_plan_coin", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28203, 58)
    )) }

/**
 * 28262 + 136 = 28398, and message_attach_file starts at 28399.
 */
val Res.string.menu_unread_messages: StringResource by lazy { StringResource("string:menu_unread_messages", "menu_unread_messages", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28262, 136)
    )) }

val Res.string.message_attach_file: StringResource by lazy { StringResource("string:message_attach_file", "message_attach_file", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28399, 67)
    )) }

val Res.string.message_attachment_downloading: StringResource by lazy { StringResource("string:message_attachment_downloading", "message_attachment_downloading", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28467, 86)
    )) }

val Res.string.message_attachment_error: StringResource by lazy { StringResource("string:message_attachment_error", "message_attachment_error", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28554, 100)
    )) }

val Res.string.message_attachment_no_app: StringResource by lazy { StringResource("string:message_attachment_no_app", "message_attachment_no_app", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28655, 133)
    )) }

val Res.string.message_attachment_open_error: StringResource by lazy { StringResource("string:message_attachment_open_error", "message_attachment_open_error", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28789, 97)
    )) }

val Res.string.message_attachment_queued: StringResource by lazy { StringResource("string:message_attachment_queued", "message_attachment_queued", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28887, 81)
    )) }

val Res.string.message_attachment_too_large: StringResource by lazy { StringResource("string:message_attachment_too_large", "message_attachment_too_large", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28969, 156)
    )) }

val Res.string.message_attachment_transfer_failed: StringResource by lazy { StringResource("string:message_attachment_transfer_failed", "message_attachment_transfer_failed", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29126, 106)
    )) }

val Res.string.message_attachment_uploading: StringResource by lazy { StringResource("string:message_attachment_uploading", "message_attachment_uploading", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29233, 76)
    )) }

/**
 * This 430-byte range runs from 29310 to 29739. message_cancel_reply starts at 29741.
 */
val Res.string.message_badge_settings_description: StringResource by lazy { StringResource("string:message_badge_settings_description", "message_badge_settings_description", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29310, 430)
    )) }

/**
 * This has the highest offset in this set. 29741 + 64 = 29805, so the ranges here lie within bytes
 * 19682 through 29804 of the shared file.
 */
val Res.string.message_cancel_reply: StringResource by lazy { StringResource("string:message_cancel_reply", "message_cancel_reply", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29741, 64)
    )) }

/**
 * Callers must opt in to InternalResourceApi to call this. It only adds entries and never clears
 * the map. Each put reads a property and so forces its lazy, meaning one call builds all 100
 * StringResources. A key already in the map is overwritten.
 */
@InternalResourceApi
internal fun _collectCommonMainString2Resources(map: MutableMap<String, StringResource>) {
  // Map keys are the bare names, without the "string:" prefix used in the id. Each key must equal
  // the second constructor argument of the property it stores, or a lookup by name returns a
  // resource with a different key.
  map.put("decrement", Res.string.decrement)
  map.put("delete_action", Res.string.delete_action)
  map.put("delete_catalog", Res.string.delete_catalog)
  map.put("delete_catalog_coin", Res.string.delete_catalog_coin)
  map.put("delete_catalog_coin_warning", Res.string.delete_catalog_coin_warning)
  map.put("delete_catalog_confirmation", Res.string.delete_catalog_confirmation)
  map.put("delete_report", Res.string.delete_report)
  map.put("delete_series", Res.string.delete_series)
  map.put("delete_series_confirmation", Res.string.delete_series_confirmation)
  map.put("delete_series_with_coins_confirmation", Res.string.delete_series_with_coins_confirmation)
  map.put("denomination", Res.string.denomination)
  map.put("description", Res.string.description)
  map.put("details", Res.string.details)
  map.put("details_collapsed", Res.string.details_collapsed)
  map.put("details_expanded", Res.string.details_expanded)
  // Every property above has exactly one put here, in the same order. Adding a property without
  // adding its line leaves it unreachable through this map.
  map.put("dialog_ok", Res.string.dialog_ok)
  map.put("diameter", Res.string.diameter)
  map.put("dollar_denomination", Res.string.dollar_denomination)
  map.put("download_server_catalog", Res.string.download_server_catalog)
  map.put("downloading_server_catalog", Res.string.downloading_server_catalog)
  map.put("edge", Res.string.edge)
  map.put("edit", Res.string.edit)
  map.put("edit_catalog", Res.string.edit_catalog)
  map.put("edit_catalog_coin", Res.string.edit_catalog_coin)
  map.put("edit_coin_section", Res.string.edit_coin_section)
  map.put("edit_profile", Res.string.edit_profile)
  map.put("edit_quantity", Res.string.edit_quantity)
  map.put("edit_series", Res.string.edit_series)
  map.put("email_confirmation_required", Res.string.email_confirmation_required)
  map.put("email_confirmed", Res.string.email_confirmed)
  map.put("email_not_confirmed", Res.string.email_not_confirmed)
  map.put("enter_offer_price", Res.string.enter_offer_price)
  map.put("favorite_save_error", Res.string.favorite_save_error)
  map.put("favorite_users_empty", Res.string.favorite_users_empty)
  map.put("favorite_users_sign_in", Res.string.favorite_users_sign_in)
  map.put("favorites", Res.string.favorites)
  map.put("favorites_empty", Res.string.favorites_empty)
  map.put("field_input_error", Res.string.field_input_error)
  map.put("file_operation_wait", Res.string.file_operation_wait)
  map.put("filter_for_sale", Res.string.filter_for_sale)
  map.put("filter_for_trade", Res.string.filter_for_trade)
  map.put("filter_quantity", Res.string.filter_quantity)
  map.put("filter_to_buy", Res.string.filter_to_buy)
  map.put("filters", Res.string.filters)
  map.put("find_user", Res.string.find_user)
  map.put("friend_email_unverified", Res.string.friend_email_unverified)
  map.put("friend_invitation_title", Res.string.friend_invitation_title)
  map.put("friend_request_declined", Res.string.friend_request_declined)
  map.put("friend_request_notifications", Res.string.friend_request_notifications)
  map.put("friend_request_received", Res.string.friend_request_received)
  map.put("friend_request_sent", Res.string.friend_request_sent)
  map.put("friend_requests", Res.string.friend_requests)
  map.put("friend_requests_empty", Res.string.friend_requests_empty)
  map.put("friend_requests_pending", Res.string.friend_requests_pending)
  map.put("friends", Res.string.friends)
  map.put("friends_and_requests", Res.string.friends_and_requests)
  map.put("friends_count", Res.string.friends_count)
  map.put("friends_empty", Res.string.friends_empty)
  map.put("friends_not_found", Res.string.friends_not_found)
  map.put("friends_requests_count", Res.string.friends_requests_count)
  map.put("guest_transfer_action", Res.string.guest_transfer_action)
  map.put("guest_transfer_confirmation", Res.string.guest_transfer_confirmation)
  map.put("guest_transfer_description", Res.string.guest_transfer_description)
  map.put("guest_transfer_done", Res.string.guest_transfer_done)
  map.put("guest_transfer_empty", Res.string.guest_transfer_empty)
  map.put("guest_transfer_failed", Res.string.guest_transfer_failed)
  map.put("guest_transfer_title", Res.string.guest_transfer_title)
  map.put("hide_password", Res.string.hide_password)
  map.put("in_collection", Res.string.in_collection)
  map.put("in_user_collection", Res.string.in_user_collection)
  map.put("incoming", Res.string.incoming)
  map.put("incoming_requests", Res.string.incoming_requests)
  map.put("increment", Res.string.increment)
  map.put("load_error", Res.string.load_error)
  map.put("loading_market", Res.string.loading_market)
  map.put("manage_catalogs", Res.string.manage_catalogs)
  map.put("manage_series", Res.string.manage_series)
  map.put("market_buy_and_price", Res.string.market_buy_and_price)
  map.put("market_buy_negotiable", Res.string.market_buy_negotiable)
  map.put("market_buy_quantity", Res.string.market_buy_quantity)
  map.put("market_empty", Res.string.market_empty)
  map.put("market_load_timed_out", Res.string.market_load_timed_out)
  map.put("market_own_coin", Res.string.market_own_coin)
  map.put("market_price", Res.string.market_price)
  map.put("market_trade_quantity", Res.string.market_trade_quantity)
  map.put("mass", Res.string.mass)
  map.put("menu_add_catalog_coin", Res.string.menu_add_catalog_coin)
  map.put("menu_add_plan_coin", Res.string.menu_add_plan_coin)
  map.put("menu_unread_messages", Res.string.menu_unread_messages)
  map.put("message_attach_file", Res.string.message_attach_file)
  map.put("message_attachment_downloading", Res.string.message_attachment_downloading)
  map.put("message_attachment_error", Res.string.message_attachment_error)
  map.put("message_attachment_no_app", Res.string.message_attachment_no_app)
  map.put("message_attachment_open_error", Res.string.message_attachment_open_error)
  map.put("message_attachment_queued", Res.string.message_attachment_queued)
  map.put("message_attachment_too_large", Res.string.message_attachment_too_large)
  map.put("message_attachment_transfer_failed", Res.string.message_attachment_transfer_failed)
  map.put("message_attachment_uploading", Res.string.message_attachment_uploading)
  map.put("message_badge_settings_description", Res.string.message_badge_settings_description)
  // If two lines ever used the same key, the later put would replace the earlier resource without
  // any error.
  map.put("message_cancel_reply", Res.string.message_cancel_reply)
}
