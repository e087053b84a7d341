/*
 * Declares string resources as lazily built extension properties on Res.string, each naming a byte
 * range inside one shared strings file under a fixed directory prefix. Every property builds a
 * StringResource from an id, a key and a single ResourceItem holding an empty qualifier set, a
 * path, a start offset and a byte length. Nothing is built until a property is first read, and the
 * lazy delegate then returns that same instance on later reads. The closing function reads all 100
 * properties in turn and stores each in a caller-supplied map under its key, which creates any
 * still unbuilt. The file-level opt-in lets this code use the library's internal resource API
 * without marking each declaration.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.valdetec.app.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Path prefix shared by every item below. Because it is a const, each template expands it, so
 * every entry resolves to
 * "composeResources/com.valdetec.app.resources/values/strings.commonMain.cvr". Changing it moves
 * all 100 entries together, and all of them must still name the one file that their offsets and
 * lengths refer to.
 */
private const val MD: String = "composeResources/com.valdetec.app.resources/"

/**
 * The first argument is always "string:" followed by the key given as the second argument, and the
 * key matches the property name. Keep all three in step with the key used for this property in the
 * collector below. Offset 10 and length 49 select bytes 10 through 58 of the strings file.
 */
internal val Res.string.about_app: StringResource by lazy {
      StringResource("string:about_app", "about_app", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10, 49)
      ))
    }

/**
 * The range starts at 60, the first byte after about_app's last byte plus one (10 + 49 = 59). It
 * covers 60 bytes, so it ends at byte 119, and the next entry begins at 121.
 */
internal val Res.string.about_build_date: StringResource by lazy {
      StringResource("string:about_build_date", "about_build_date",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60, 60)
      ))
    }

/**
 * Bytes 121 through 167 (121 + 47 − 1). Each range is fixed by these two numbers alone, so
 * changing the stored text's length means changing the length here and the offsets of any ranges
 * placed after it.
 */
internal val Res.string.about_copyright: StringResource by lazy {
      StringResource("string:about_copyright", "about_copyright",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 121, 47)
      ))
    }

internal val Res.string.about_version_short: StringResource by lazy {
      StringResource("string:about_version_short", "about_version_short",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 169, 51)
      ))
    }

internal val Res.string.accept_friend_request: StringResource by lazy {
      StringResource("string:accept_friend_request", "accept_friend_request",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 221, 49)
      ))
    }

/**
 * With 119 bytes this range runs from 271 to 389, so account_confirm_password starts at 391.
 */
internal val Res.string.account_blocked: StringResource by lazy {
      StringResource("string:account_blocked", "account_blocked",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 271, 119)
      ))
    }

internal val Res.string.account_confirm_password: StringResource by lazy {
      StringResource("string:account_confirm_password", "account_confirm_password",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 391, 76)
      ))
    }

internal val Res.string.account_copy_recovery_code: StringResource by lazy {
      StringResource("string:account_copy_recovery_code", "account_copy_recovery_code",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 468, 114)
      ))
    }

internal val Res.string.account_create_recovery_code: StringResource by lazy {
      StringResource("string:account_create_recovery_code", "account_create_recovery_code",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 583, 104)
      ))
    }

internal val Res.string.account_current_password: StringResource by lazy {
      StringResource("string:account_current_password", "account_current_password",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 770, 68)
      ))
    }

/**
 * Although declared after account_current_password, this range comes first in the file. It spans
 * 688 through 768, just before account_current_password's 770 through 837. Declaration order
 * therefore does not follow offset order, and an offset cannot be inferred from a property's
 * position in this list.
 */
internal val Res.string.account_current_password_required: StringResource by lazy {
      StringResource("string:account_current_password_required",
          "account_current_password_required", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 688, 81)
      ))
    }

/**
 * This range is placed after all the longer account_delete_* ranges, which fill 839 through 1673.
 * Here 1675 + 62 − 1 gives an end of 1736, and account_email then starts at 1738.
 */
internal val Res.string.account_delete: StringResource by lazy {
      StringResource("string:account_delete", "account_delete",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1675, 62)
      ))
    }

internal val Res.string.account_delete_admin_password: StringResource by lazy {
      StringResource("string:account_delete_admin_password",
          "account_delete_admin_password", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 839, 101)
      ))
    }

internal val Res.string.account_delete_confirm_hint: StringResource by lazy {
      StringResource("string:account_delete_confirm_hint",
          "account_delete_confirm_hint", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 941, 219)
      ))
    }

internal val Res.string.account_delete_permanently: StringResource by lazy {
      StringResource("string:account_delete_permanently", "account_delete_permanently",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1161, 78)
      ))
    }

/**
 * At 434 bytes this is the longest range in the file. It runs from 1240 to 1673 (1240 + 434 − 1),
 * ending two bytes before account_delete's start at 1675.
 */
internal val Res.string.account_delete_warning: StringResource by lazy {
      StringResource("string:account_delete_warning", "account_delete_warning",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1240, 434)
      ))
    }

internal val Res.string.account_email: StringResource by lazy {
      StringResource("string:account_email", "account_email",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1738, 65)
      ))
    }

/**
 * At 37 bytes this is one of the shortest ranges: bytes 1804 through 1840, followed by
 * account_identifier at 1842.
 */
internal val Res.string.account_guest: StringResource by lazy {
      StringResource("string:account_guest", "account_guest",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1804, 37)
      ))
    }

internal val Res.string.account_identifier: StringResource by lazy {
      StringResource("string:account_identifier", "account_identifier",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1842, 90)
      ))
    }

internal val Res.string.account_invalid_credentials: StringResource by lazy {
      StringResource("string:account_invalid_credentials",
          "account_invalid_credentials", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1933, 115)
      ))
    }

internal val Res.string.account_invalid_current_password: StringResource by lazy {
      StringResource("string:account_invalid_current_password",
          "account_invalid_current_password", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2049, 128)
      ))
    }

internal val Res.string.account_invalid_email: StringResource by lazy {
      StringResource("string:account_invalid_email", "account_invalid_email",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2178, 137)
      ))
    }

internal val Res.string.account_invalid_recovery_code: StringResource by lazy {
      StringResource("string:account_invalid_recovery_code",
          "account_invalid_recovery_code", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2316, 237)
      ))
    }

internal val Res.string.account_last_administrator: StringResource by lazy {
      StringResource("string:account_last_administrator", "account_last_administrator",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2554, 138)
      ))
    }

internal val Res.string.account_missing_confirmation: StringResource by lazy {
      StringResource("string:account_missing_confirmation",
          "account_missing_confirmation", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2693, 80)
      ))
    }

internal val Res.string.account_missing_identifier: StringResource by lazy {
      StringResource("string:account_missing_identifier",
          "account_missing_identifier", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2774, 126)
      ))
    }

internal val Res.string.account_missing_name: StringResource by lazy {
      StringResource("string:account_missing_name", "account_missing_name",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2901, 60)
      ))
    }

internal val Res.string.account_missing_password: StringResource by lazy {
      StringResource("string:account_missing_password", "account_missing_password",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2962, 72)
      ))
    }

internal val Res.string.account_missing_username: StringResource by lazy {
      StringResource("string:account_missing_username", "account_missing_username",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3035, 68)
      ))
    }

internal val Res.string.account_name: StringResource by lazy {
      StringResource("string:account_name", "account_name",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3104, 28)
      ))
    }

internal val Res.string.account_new_password: StringResource by lazy {
      StringResource("string:account_new_password", "account_new_password",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3133, 60)
      ))
    }

/**
 * Bytes 3194 through 3372. The three password entries declared after it follow in the file in a
 * different order than they are declared here.
 */
internal val Res.string.account_online_required: StringResource by lazy {
      StringResource("string:account_online_required", "account_online_required",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3194, 179)
      ))
    }

/**
 * Declared first of the three but stored last. account_password_match covers 3374 to 3447 and
 * account_password_mismatch covers 3449 to 3533, so this 40-byte range starts at 3535 and ends at
 * 3574.
 */
internal val Res.string.account_password: StringResource by lazy {
      StringResource("string:account_password", "account_password",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3535, 40)
      ))
    }

internal val Res.string.account_password_match: StringResource by lazy {
      StringResource("string:account_password_match", "account_password_match",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3374, 74)
      ))
    }

internal val Res.string.account_password_mismatch: StringResource by lazy {
      StringResource("string:account_password_mismatch", "account_password_mismatch",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3449, 85)
      ))
    }

/**
 * Stored after account_profile_username (3576 to 3631), so this range starts at 3633 and its 43
 * bytes end at 3675.
 */
internal val Res.string.account_profile: StringResource by lazy {
      StringResource("string:account_profile", "account_profile",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3633, 43)
      ))
    }

internal val Res.string.account_profile_username: StringResource by lazy {
      StringResource("string:account_profile_username", "account_profile_username",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3576, 56)
      ))
    }

internal val Res.string.account_protected: StringResource by lazy {
      StringResource("string:account_protected", "account_protected",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3677, 109)
      ))
    }

/**
 * The last of four ranges stored in reverse relation to their declaration order.
 * account_recover_help covers 3787 to 3970, account_recovery_code_copied covers 3972 to 4043,
 * account_recovery_code covers 4045 to 4121, and this one covers 4123 to 4197.
 */
internal val Res.string.account_recover: StringResource by lazy {
      StringResource("string:account_recover", "account_recover",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4123, 75)
      ))
    }

/**
 * At 184 bytes, 3787 + 184 − 1 gives an end of 3970, leaving account_recovery_code_copied to start
 * at 3972.
 */
internal val Res.string.account_recover_help: StringResource by lazy {
      StringResource("string:account_recover_help", "account_recover_help",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3787, 184)
      ))
    }

internal val Res.string.account_recovery_code: StringResource by lazy {
      StringResource("string:account_recovery_code", "account_recovery_code",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4045, 77)
      ))
    }

internal val Res.string.account_recovery_code_copied: StringResource by lazy {
      StringResource("string:account_recovery_code_copied",
          "account_recovery_code_copied", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3972, 72)
      ))
    }

internal val Res.string.account_register: StringResource by lazy {
      StringResource("string:account_register", "account_register",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4199, 72)
      ))
    }

internal val Res.string.account_registration: StringResource by lazy {
      StringResource("string:account_registration", "account_registration",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4272, 60)
      ))
    }

internal val Res.string.account_replace_recovery_code: StringResource by lazy {
      StringResource("string:account_replace_recovery_code",
          "account_replace_recovery_code", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4333, 193)
      ))
    }

internal val Res.string.account_save_recovery_code: StringResource by lazy {
      StringResource("string:account_save_recovery_code", "account_save_recovery_code",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4527, 270)
      ))
    }

internal val Res.string.account_server_unavailable: StringResource by lazy {
      StringResource("string:account_server_unavailable",
          "account_server_unavailable", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4798, 138)
      ))
    }

internal val Res.string.account_session_expired: StringResource by lazy {
      StringResource("string:account_session_expired", "account_session_expired",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4937, 111)
      ))
    }

/**
 * Stored after account_sign_in_title, whose 41 bytes run from 5049 to 5089. This range therefore
 * runs from 5091 to 5129, and account_sign_out follows at 5131.
 */
internal val Res.string.account_sign_in: StringResource by lazy {
      StringResource("string:account_sign_in", "account_sign_in",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5091, 39)
      ))
    }

internal val Res.string.account_sign_in_title: StringResource by lazy {
      StringResource("string:account_sign_in_title", "account_sign_in_title",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5049, 41)
      ))
    }

internal val Res.string.account_sign_out: StringResource by lazy {
      StringResource("string:account_sign_out", "account_sign_out",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5131, 64)
      ))
    }

internal val Res.string.account_storage_error: StringResource by lazy {
      StringResource("string:account_storage_error", "account_storage_error",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5196, 149)
      ))
    }

internal val Res.string.account_tap_to_copy_code: StringResource by lazy {
      StringResource("string:account_tap_to_copy_code", "account_tap_to_copy_code",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5346, 116)
      ))
    }

/**
 * Bytes 5463 through 5705 (5463 + 243 − 1), followed by account_username at 5707 through 5746.
 */
internal val Res.string.account_user_already_exists: StringResource by lazy {
      StringResource("string:account_user_already_exists",
          "account_user_already_exists", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5463, 243)
      ))
    }

internal val Res.string.account_username: StringResource by lazy {
      StringResource("string:account_username", "account_username",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5707, 40)
      ))
    }

/**
 * The shortest add_* key but the last of that group in the file. The add_* ranges begin with
 * add_catalog_coin at 5748, and add_to_favorites ends at 6388, so this 35-byte range runs from
 * 6390 to 6424.
 */
internal val Res.string.add: StringResource by lazy {
      StringResource("string:add", "add",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6390, 35)
      ))
    }

internal val Res.string.add_catalog: StringResource by lazy {
      StringResource("string:add_catalog", "add_catalog",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5837, 63)
      ))
    }

/**
 * The first add_* range in the file: 5748 through 5835. It is followed by add_catalog at 5837
 * through 5899, the reverse of their declaration order.
 */
internal val Res.string.add_catalog_coin: StringResource by lazy {
      StringResource("string:add_catalog_coin", "add_catalog_coin",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5748, 88)
      ))
    }

internal val Res.string.add_favorite_user: StringResource by lazy {
      StringResource("string:add_favorite_user", "add_favorite_user",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5901, 109)
      ))
    }

internal val Res.string.add_friend: StringResource by lazy {
      StringResource("string:add_friend", "add_friend",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6011, 62)
      ))
    }

internal val Res.string.add_plan_coin: StringResource by lazy {
      StringResource("string:add_plan_coin", "add_plan_coin",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6074, 77)
      ))
    }

internal val Res.string.add_quantity_for_coin: StringResource by lazy {
      StringResource("string:add_quantity_for_coin", "add_quantity_for_coin",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6152, 105)
      ))
    }

internal val Res.string.add_series: StringResource by lazy {
      StringResource("string:add_series", "add_series",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6258, 54)
      ))
    }

internal val Res.string.add_to_favorites: StringResource by lazy {
      StringResource("string:add_to_favorites", "add_to_favorites",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6313, 76)
      ))
    }

/**
 * Bytes 6426 through 6594, directly after add's range ends at 6424. It is followed by the
 * confirmation text that is stored before admin_block_user.
 */
internal val Res.string.admin_access_required: StringResource by lazy {
      StringResource("string:admin_access_required", "admin_access_required",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6426, 169)
      ))
    }

/**
 * Stored after admin_block_user_confirmation, which covers 6596 to 6880 with 285 bytes. This range
 * therefore runs from 6882 to 6973.
 */
internal val Res.string.admin_block_user: StringResource by lazy {
      StringResource("string:admin_block_user", "admin_block_user",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6882, 92)
      ))
    }

internal val Res.string.admin_block_user_confirmation: StringResource by lazy {
      StringResource("string:admin_block_user_confirmation",
          "admin_block_user_confirmation", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6596, 285)
      ))
    }

internal val Res.string.admin_edit_user: StringResource by lazy {
      StringResource("string:admin_edit_user", "admin_edit_user",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6975, 75)
      ))
    }

internal val Res.string.admin_find_user: StringResource by lazy {
      StringResource("string:admin_find_user", "admin_find_user",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7051, 71)
      ))
    }

internal val Res.string.admin_manage_user: StringResource by lazy {
      StringResource("string:admin_manage_user", "admin_manage_user",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7123, 89)
      ))
    }

internal val Res.string.admin_menu: StringResource by lazy {
      StringResource("string:admin_menu", "admin_menu",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7213, 66)
      ))
    }

internal val Res.string.admin_role_value: StringResource by lazy {
      StringResource("string:admin_role_value", "admin_role_value",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7280, 44)
      ))
    }

internal val Res.string.admin_unblock_user: StringResource by lazy {
      StringResource("string:admin_unblock_user", "admin_unblock_user",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7325, 98)
      ))
    }

internal val Res.string.admin_user_active: StringResource by lazy {
      StringResource("string:admin_user_active", "admin_user_active",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7424, 45)
      ))
    }

internal val Res.string.admin_user_blocked: StringResource by lazy {
      StringResource("string:admin_user_blocked", "admin_user_blocked",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7470, 58)
      ))
    }

/**
 * Stored after admin_user_offers_hint, which covers 7529 to 7690. This range therefore runs from
 * 7692 to 7756, and admin_user_role starts at 7758.
 */
internal val Res.string.admin_user_offers: StringResource by lazy {
      StringResource("string:admin_user_offers", "admin_user_offers",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7692, 65)
      ))
    }

internal val Res.string.admin_user_offers_hint: StringResource by lazy {
      StringResource("string:admin_user_offers_hint", "admin_user_offers_hint",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7529, 162)
      ))
    }

internal val Res.string.admin_user_role: StringResource by lazy {
      StringResource("string:admin_user_role", "admin_user_role",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7758, 67)
      ))
    }

internal val Res.string.admin_users: StringResource by lazy {
      StringResource("string:admin_users", "admin_users",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7826, 87)
      ))
    }

internal val Res.string.administrator: StringResource by lazy {
      StringResource("string:administrator", "administrator",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7914, 57)
      ))
    }

/**
 * At 19 bytes this is the shortest range here: 8018 through 8036. It is stored after all_coins
 * (7972 to 8016), although it is declared first.
 */
internal val Res.string.all: StringResource by lazy {
      StringResource("string:all", "all",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8018, 19)
      ))
    }

internal val Res.string.all_coins: StringResource by lazy {
      StringResource("string:all_coins", "all_coins",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7972, 45)
      ))
    }

internal val Res.string.already_friends: StringResource by lazy {
      StringResource("string:already_friends", "already_friends",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8038, 55)
      ))
    }

internal val Res.string.app_name: StringResource by lazy {
      StringResource("string:app_name", "app_name",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8094, 32)
      ))
    }

internal val Res.string.app_version: StringResource by lazy {
      StringResource("string:app_version", "app_version",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8127, 71)
      ))
    }

internal val Res.string.application_update: StringResource by lazy {
      StringResource("string:application_update", "application_update",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8199, 82)
      ))
    }

internal val Res.string.apply_catalog_filters: StringResource by lazy {
      StringResource("string:apply_catalog_filters", "apply_catalog_filters",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8282, 53)
      ))
    }

internal val Res.string.apply_filters: StringResource by lazy {
      StringResource("string:apply_filters", "apply_filters",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8336, 29)
      ))
    }

internal val Res.string.artist: StringResource by lazy {
      StringResource("string:artist", "artist",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8366, 38)
      ))
    }

/**
 * Stored after its hint: auto_download_wifi_hint fills 8405 to 8615, so this range runs from 8617
 * to 8726, and backup_export_error starts at 8728.
 */
internal val Res.string.auto_download_wifi: StringResource by lazy {
      StringResource("string:auto_download_wifi", "auto_download_wifi",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8617, 110)
      ))
    }

internal val Res.string.auto_download_wifi_hint: StringResource by lazy {
      StringResource("string:auto_download_wifi_hint", "auto_download_wifi_hint",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8405, 211)
      ))
    }

/**
 * Declared before the backup_* entries but stored well past them. 10706 + 28 − 1 gives an end of
 * 10733, beyond backup_restore's end at 10496.
 */
internal val Res.string.back: StringResource by lazy {
      StringResource("string:back", "back",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10706, 28)
      ))
    }

/**
 * The backup_* ranges follow the same error- or message-first pattern. backup_export_error covers
 * 8728 to 8938, backup_exported covers 8940 to 9026, and this range covers 9028 to 9084.
 */
internal val Res.string.backup_export: StringResource by lazy {
      StringResource("string:backup_export", "backup_export",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9028, 57)
      ))
    }

internal val Res.string.backup_export_error: StringResource by lazy {
      StringResource("string:backup_export_error", "backup_export_error",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8728, 211)
      ))
    }

internal val Res.string.backup_exported: StringResource by lazy {
      StringResource("string:backup_exported", "backup_exported",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8940, 87)
      ))
    }

/**
 * Bytes 9338 through 9398. This comes after backup_import_error's 251 bytes at 9086 through 9336.
 */
internal val Res.string.backup_import: StringResource by lazy {
      StringResource("string:backup_import", "backup_import",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9338, 61)
      ))
    }

internal val Res.string.backup_import_error: StringResource by lazy {
      StringResource("string:backup_import_error", "backup_import_error",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9086, 251)
      ))
    }

/**
 * This range is placed after a stretch that no entry in this list covers. backup_restore_error
 * ends at 9770, while this range starts at 10443 and its 54 bytes end at 10496.
 */
internal val Res.string.backup_restore: StringResource by lazy {
      StringResource("string:backup_restore", "backup_restore",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10443, 54)
      ))
    }

/**
 * Bytes 9400 through 9657, so backup_restore_error starts at 9659 and ends at 9770.
 */
internal val Res.string.backup_restore_confirm: StringResource by lazy {
      StringResource("string:backup_restore_confirm", "backup_restore_confirm",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9400, 258)
      ))
    }

internal val Res.string.backup_restore_error: StringResource by lazy {
      StringResource("string:backup_restore_error", "backup_restore_error",
          setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9659, 112)
      ))
    }

@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  // The first put creates about_app's StringResource if nothing has read the property yet. Later
  // puts do the same for their own properties, in the order written here.
  map.put("about_app", Res.string.about_app)
  map.put("about_build_date", Res.string.about_build_date)
  map.put("about_copyright", Res.string.about_copyright)
  map.put("about_version_short", Res.string.about_version_short)
  map.put("accept_friend_request", Res.string.accept_friend_request)
  map.put("account_blocked", Res.string.account_blocked)
  map.put("account_confirm_password", Res.string.account_confirm_password)
  map.put("account_copy_recovery_code", Res.string.account_copy_recovery_code)
  map.put("account_create_recovery_code", Res.string.account_create_recovery_code)
  map.put("account_current_password", Res.string.account_current_password)
  // The key is a plain string, so a mismatch with the property would compile. That resource would
  // then be stored under a name different from the key it carries internally.
  map.put("account_current_password_required", Res.string.account_current_password_required)
  map.put("account_delete", Res.string.account_delete)
  map.put("account_delete_admin_password", Res.string.account_delete_admin_password)
  map.put("account_delete_confirm_hint", Res.string.account_delete_confirm_hint)
  map.put("account_delete_permanently", Res.string.account_delete_permanently)
  map.put("account_delete_warning", Res.string.account_delete_warning)
  map.put("account_email", Res.string.account_email)
  map.put("account_guest", Res.string.account_guest)
  map.put("account_identifier", Res.string.account_identifier)
  map.put("account_invalid_credentials", Res.string.account_invalid_credentials)
  map.put("account_invalid_current_password", Res.string.account_invalid_current_password)
  map.put("account_invalid_email", Res.string.account_invalid_email)
  map.put("account_invalid_recovery_code", Res.string.account_invalid_recovery_code)
  map.put("account_last_administrator", Res.string.account_last_administrator)
  map.put("account_missing_confirmation", Res.string.account_missing_confirmation)
  map.put("account_missing_identifier", Res.string.account_missing_identifier)
  map.put("account_missing_name", Res.string.account_missing_name)
  map.put("account_missing_password", Res.string.account_missing_password)
  map.put("account_missing_username", Res.string.account_missing_username)
  map.put("account_name", Res.string.account_name)
  map.put("account_new_password", Res.string.account_new_password)
  map.put("account_online_required", Res.string.account_online_required)
  map.put("account_password", Res.string.account_password)
  map.put("account_password_match", Res.string.account_password_match)
  map.put("account_password_mismatch", Res.string.account_password_mismatch)
  map.put("account_profile", Res.string.account_profile)
  map.put("account_profile_username", Res.string.account_profile_username)
  map.put("account_protected", Res.string.account_protected)
  map.put("account_recover", Res.string.account_recover)
  map.put("account_recover_help", Res.string.account_recover_help)
  map.put("account_recovery_code", Res.string.account_recovery_code)
  map.put("account_recovery_code_copied", Res.string.account_recovery_code_copied)
  map.put("account_register", Res.string.account_register)
  map.put("account_registration", Res.string.account_registration)
  map.put("account_replace_recovery_code", Res.string.account_replace_recovery_code)
  map.put("account_save_recovery_code", Res.string.account_save_recovery_code)
  map.put("account_server_unavailable", Res.string.account_server_unavailable)
  map.put("account_session_expired", Res.string.account_session_expired)
  map.put("account_sign_in", Res.string.account_sign_in)
  map.put("account_sign_in_title", Res.string.account_sign_in_title)
  map.put("account_sign_out", Res.string.account_sign_out)
  map.put("account_storage_error", Res.string.account_storage_error)
  map.put("account_tap_to_copy_code", Res.string.account_tap_to_copy_code)
  map.put("account_user_already_exists", Res.string.account_user_already_exists)
  map.put("account_username", Res.string.account_username)
  // Map keys are compared as whole strings, so "add" never collides with "add_catalog" or any
  // other key that merely shares its prefix.
  map.put("add", Res.string.add)
  map.put("add_catalog", Res.string.add_catalog)
  map.put("add_catalog_coin", Res.string.add_catalog_coin)
  map.put("add_favorite_user", Res.string.add_favorite_user)
  map.put("add_friend", Res.string.add_friend)
  map.put("add_plan_coin", Res.string.add_plan_coin)
  map.put("add_quantity_for_coin", Res.string.add_quantity_for_coin)
  map.put("add_series", Res.string.add_series)
  map.put("add_to_favorites", Res.string.add_to_favorites)
  map.put("admin_access_required", Res.string.admin_access_required)
  map.put("admin_block_user", Res.string.admin_block_user)
  map.put("admin_block_user_confirmation", Res.string.admin_block_user_confirmation)
  map.put("admin_edit_user", Res.string.admin_edit_user)
  map.put("admin_find_user", Res.string.admin_find_user)
  map.put("admin_manage_user", Res.string.admin_manage_user)
  map.put("admin_menu", Res.string.admin_menu)
  map.put("admin_role_value", Res.string.admin_role_value)
  map.put("admin_unblock_user", Res.string.admin_unblock_user)
  map.put("admin_user_active", Res.string.admin_user_active)
  map.put("admin_user_blocked", Res.string.admin_user_blocked)
  map.put("admin_user_offers", Res.string.admin_user_offers)
  map.put("admin_user_offers_hint", Res.string.admin_user_offers_hint)
  map.put("admin_user_role", Res.string.admin_user_role)
  map.put("admin_users", Res.string.admin_users)
  map.put("administrator", Res.string.administrator)
  // The same whole-key rule keeps "all" separate from "all_coins". Both puts store distinct
  // resources.
  map.put("all", Res.string.all)
  map.put("all_coins", Res.string.all_coins)
  map.put("already_friends", Res.string.already_friends)
  map.put("app_name", Res.string.app_name)
  map.put("app_version", Res.string.app_version)
  map.put("application_update", Res.string.application_update)
  map.put("apply_catalog_filters", Res.string.apply_catalog_filters)
  map.put("apply_filters", Res.string.apply_filters)
  map.put("artist", Res.string.artist)
  map.put("auto_download_wifi", Res.string.auto_download_wifi)
  map.put("auto_download_wifi_hint", Res.string.auto_download_wifi_hint)
  // "back" and the backup_* keys that follow are distinct entries despite the shared prefix. Each
  // maps to its own range in the strings file.
  map.put("back", Res.string.back)
  map.put("backup_export", Res.string.backup_export)
  map.put("backup_export_error", Res.string.backup_export_error)
  map.put("backup_exported", Res.string.backup_exported)
  map.put("backup_import", Res.string.backup_import)
  map.put("backup_import_error", Res.string.backup_import_error)
  map.put("backup_restore", Res.string.backup_restore)
  map.put("backup_restore_confirm", Res.string.backup_restore_confirm)
  // This is the last of 100 puts, one for each property declared above. On an initially empty map,
  // the call ends with exactly 100 keys.
  map.put("backup_restore_error", Res.string.backup_restore_error)
}
