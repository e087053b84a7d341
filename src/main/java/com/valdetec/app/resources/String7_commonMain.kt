@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.valdetec.app.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val MD: String = "composeResources/com.valdetec.app.resources/"
@InternalResourceApi
internal fun _collectCommonMainString7Resources(map: MutableMap<String, StringResource>) {
  map.put("about", Res.string.about)
  map.put("account_delete_submit", Res.string.account_delete_submit)
  map.put("account_load_more", Res.string.account_load_more)
  map.put("account_no_account_register", Res.string.account_no_account_register)
  map.put("account_retry", Res.string.account_retry)
  map.put("action_back", Res.string.action_back)
  map.put("action_cancel", Res.string.action_cancel)
  map.put("action_retry", Res.string.action_retry)
  map.put("add_attachment", Res.string.add_attachment)
  map.put("add_coin", Res.string.add_coin)
  map.put("add_coins_to_catalog", Res.string.add_coins_to_catalog)
  map.put("admin_confirm_email", Res.string.admin_confirm_email)
  map.put("admin_delete_user", Res.string.admin_delete_user)
  map.put("admin_search_users", Res.string.admin_search_users)
  map.put("administration", Res.string.administration)
  map.put("artist_typeholder", Res.string.artist_typeholder)
  map.put("backup_replace_confirm", Res.string.backup_replace_confirm)
  map.put("backup_replace_confirmation", Res.string.backup_replace_confirmation)
  map.put("backup_replace_title", Res.string.backup_replace_title)
  map.put("backup_skipped_unknown_coin", Res.string.backup_skipped_unknown_coin)
  map.put("block_reason", Res.string.block_reason)
  map.put("buy_price_hint", Res.string.buy_price_hint)
  map.put("cancel_action", Res.string.cancel_action)
  map.put("catalog_coin_name", Res.string.catalog_coin_name)
  map.put("catalog_coin_number", Res.string.catalog_coin_number)
  map.put("catalog_issue_date", Res.string.catalog_issue_date)
  map.put("catalog_mints_value", Res.string.catalog_mints_value)
  map.put("catalog_series", Res.string.catalog_series)
  map.put("choose_photo", Res.string.choose_photo)
  map.put("coins", Res.string.coins)
  map.put("confirm", Res.string.confirm)
  map.put("confirm_delete_report", Res.string.confirm_delete_report)
  map.put("continue_action", Res.string.continue_action)
  map.put("create_generate_recovery_code", Res.string.create_generate_recovery_code)
  map.put("delete", Res.string.delete)
  map.put("delete_coin", Res.string.delete_coin)
  map.put("dialog_close", Res.string.dialog_close)
  map.put("edit_coin", Res.string.edit_coin)
  map.put("email", Res.string.email)
  map.put("email_invalid", Res.string.email_invalid)
  map.put("email_valid", Res.string.email_valid)
  map.put("era_name", Res.string.era_name)
  map.put("export_pdf", Res.string.export_pdf)
  map.put("field_mint", Res.string.field_mint)
  map.put("friends_with_requests", Res.string.friends_with_requests)
  map.put("invalid_catalog_year", Res.string.invalid_catalog_year)
  map.put("invalid_mintage", Res.string.invalid_mintage)
  map.put("loading", Res.string.loading)
  map.put("loading_error", Res.string.loading_error)
  map.put("manage_catalog_series", Res.string.manage_catalog_series)
  map.put("market", Res.string.market)
  map.put("material", Res.string.material)
  map.put("metal_composition", Res.string.metal_composition)
  map.put("my_suggestions_empty", Res.string.my_suggestions_empty)
  map.put("name", Res.string.name)
  map.put("no_releases", Res.string.no_releases)
  map.put("no_reports", Res.string.no_reports)
  map.put("nominal", Res.string.nominal)
  map.put("operation_busy", Res.string.operation_busy)
  map.put("planned_coin_name", Res.string.planned_coin_name)
  map.put("profile", Res.string.profile)
  map.put("profile_change_photo", Res.string.profile_change_photo)
  map.put("profile_delete_action", Res.string.profile_delete_action)
  map.put("profile_name", Res.string.profile_name)
  map.put("profile_remove_photo", Res.string.profile_remove_photo)
  map.put("pure_metal", Res.string.pure_metal)
  map.put("recovery_sign_in", Res.string.recovery_sign_in)
  map.put("remove_attachment", Res.string.remove_attachment)
  map.put("remove_photo", Res.string.remove_photo)
  map.put("report_delete_description", Res.string.report_delete_description)
  map.put("reports_load_failed", Res.string.reports_load_failed)
  map.put("reports_load_more", Res.string.reports_load_more)
  map.put("reports_reviewed", Res.string.reports_reviewed)
  map.put("reset_quantities", Res.string.reset_quantities)
  map.put("reset_quantities_confirm", Res.string.reset_quantities_confirm)
  map.put("reset_quantities_confirmation", Res.string.reset_quantities_confirmation)
  map.put("reset_quantities_title", Res.string.reset_quantities_title)
  map.put("retry_action", Res.string.retry_action)
  map.put("save_profile", Res.string.save_profile)
  map.put("sculptor_typeholder", Res.string.sculptor_typeholder)
  map.put("search_coins", Res.string.search_coins)
  map.put("search_series", Res.string.search_series)
  map.put("select_series", Res.string.select_series)
  map.put("state_price_rub", Res.string.state_price_rub)
  map.put("suggest_catalog", Res.string.suggest_catalog)
  map.put("suggestion_number", Res.string.suggestion_number)
  map.put("suggestion_reject_reason_label", Res.string.suggestion_reject_reason_label)
  map.put("suggestion_submit_failed", Res.string.suggestion_submit_failed)
  map.put("sync_conflict_title", Res.string.sync_conflict_title)
  map.put("sync_keep_local", Res.string.sync_keep_local)
  map.put("sync_merge_changes", Res.string.sync_merge_changes)
  map.put("transfer_to_catalog", Res.string.transfer_to_catalog)
  map.put("update_install_permission_body", Res.string.update_install_permission_body)
  map.put("update_retry", Res.string.update_retry)
  map.put("update_title", Res.string.update_title)
  map.put("user_profile", Res.string.user_profile)
  map.put("username", Res.string.username)
  map.put("variant_mint_value", Res.string.variant_mint_value)
}

internal val Res.string.about: StringResource by lazy {
      StringResource("string:about", "about", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57327, 21),
      ))
    }

internal val Res.string.account_delete_submit: StringResource by lazy {
      StringResource("string:account_delete_submit", "account_delete_submit", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57349, 49),
      ))
    }

internal val Res.string.account_load_more: StringResource by lazy {
      StringResource("string:account_load_more", "account_load_more", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57399, 37),
      ))
    }

internal val Res.string.account_no_account_register: StringResource by lazy {
      StringResource("string:account_no_account_register", "account_no_account_register", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57437, 67),
      ))
    }

internal val Res.string.account_retry: StringResource by lazy {
      StringResource("string:account_retry", "account_retry", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57505, 33),
      ))
    }

internal val Res.string.action_back: StringResource by lazy {
      StringResource("string:action_back", "action_back", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57539, 27),
      ))
    }

internal val Res.string.action_cancel: StringResource by lazy {
      StringResource("string:action_cancel", "action_cancel", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57567, 29),
      ))
    }

internal val Res.string.action_retry: StringResource by lazy {
      StringResource("string:action_retry", "action_retry", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57597, 28),
      ))
    }

internal val Res.string.add_attachment: StringResource by lazy {
      StringResource("string:add_attachment", "add_attachment", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57626, 42),
      ))
    }

internal val Res.string.add_coin: StringResource by lazy {
      StringResource("string:add_coin", "add_coin", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57669, 40),
      ))
    }

internal val Res.string.add_coins_to_catalog: StringResource by lazy {
      StringResource("string:add_coins_to_catalog", "add_coins_to_catalog", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57710, 88),
      ))
    }

internal val Res.string.admin_confirm_email: StringResource by lazy {
      StringResource("string:admin_confirm_email", "admin_confirm_email", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57799, 47),
      ))
    }

internal val Res.string.admin_delete_user: StringResource by lazy {
      StringResource("string:admin_delete_user", "admin_delete_user", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57847, 41),
      ))
    }

internal val Res.string.admin_search_users: StringResource by lazy {
      StringResource("string:admin_search_users", "admin_search_users", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57889, 42),
      ))
    }

internal val Res.string.administration: StringResource by lazy {
      StringResource("string:administration", "administration", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57932, 42),
      ))
    }

internal val Res.string.artist_typeholder: StringResource by lazy {
      StringResource("string:artist_typeholder", "artist_typeholder", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57975, 33),
      ))
    }

internal val Res.string.backup_replace_confirm: StringResource by lazy {
      StringResource("string:backup_replace_confirm", "backup_replace_confirm", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58009, 42),
      ))
    }

internal val Res.string.backup_replace_confirmation: StringResource by lazy {
      StringResource("string:backup_replace_confirmation", "backup_replace_confirmation", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58052, 207),
      ))
    }

internal val Res.string.backup_replace_title: StringResource by lazy {
      StringResource("string:backup_replace_title", "backup_replace_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58260, 56),
      ))
    }

internal val Res.string.backup_skipped_unknown_coin: StringResource by lazy {
      StringResource("string:backup_skipped_unknown_coin", "backup_skipped_unknown_coin", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58317, 51),
      ))
    }

internal val Res.string.block_reason: StringResource by lazy {
      StringResource("string:block_reason", "block_reason", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58369, 28),
      ))
    }

internal val Res.string.buy_price_hint: StringResource by lazy {
      StringResource("string:buy_price_hint", "buy_price_hint", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58398, 74),
      ))
    }

internal val Res.string.cancel_action: StringResource by lazy {
      StringResource("string:cancel_action", "cancel_action", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58473, 29),
      ))
    }

internal val Res.string.catalog_coin_name: StringResource by lazy {
      StringResource("string:catalog_coin_name", "catalog_coin_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58503, 37),
      ))
    }

internal val Res.string.catalog_coin_number: StringResource by lazy {
      StringResource("string:catalog_coin_number", "catalog_coin_number", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58541, 47),
      ))
    }

internal val Res.string.catalog_issue_date: StringResource by lazy {
      StringResource("string:catalog_issue_date", "catalog_issue_date", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58589, 42),
      ))
    }

internal val Res.string.catalog_mints_value: StringResource by lazy {
      StringResource("string:catalog_mints_value", "catalog_mints_value", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58632, 135),
      ))
    }

internal val Res.string.catalog_series: StringResource by lazy {
      StringResource("string:catalog_series", "catalog_series", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58768, 30),
      ))
    }

internal val Res.string.choose_photo: StringResource by lazy {
      StringResource("string:choose_photo", "choose_photo", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58799, 36),
      ))
    }

internal val Res.string.coins: StringResource by lazy {
      StringResource("string:coins", "coins", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58836, 21),
      ))
    }

internal val Res.string.confirm: StringResource by lazy {
      StringResource("string:confirm", "confirm", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58858, 27),
      ))
    }

internal val Res.string.confirm_delete_report: StringResource by lazy {
      StringResource("string:confirm_delete_report", "confirm_delete_report", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58886, 49),
      ))
    }

internal val Res.string.continue_action: StringResource by lazy {
      StringResource("string:continue_action", "continue_action", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58936, 35),
      ))
    }

internal val Res.string.create_generate_recovery_code: StringResource by lazy {
      StringResource("string:create_generate_recovery_code", "create_generate_recovery_code", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58972, 65),
      ))
    }

internal val Res.string.delete: StringResource by lazy {
      StringResource("string:delete", "delete", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59038, 22),
      ))
    }

internal val Res.string.delete_coin: StringResource by lazy {
      StringResource("string:delete_coin", "delete_coin", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59061, 35),
      ))
    }

internal val Res.string.dialog_close: StringResource by lazy {
      StringResource("string:dialog_close", "dialog_close", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59097, 28),
      ))
    }

internal val Res.string.edit_coin: StringResource by lazy {
      StringResource("string:edit_coin", "edit_coin", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59126, 29),
      ))
    }

internal val Res.string.email: StringResource by lazy {
      StringResource("string:email", "email", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59156, 21),
      ))
    }

internal val Res.string.email_invalid: StringResource by lazy {
      StringResource("string:email_invalid", "email_invalid", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59178, 49),
      ))
    }

internal val Res.string.email_valid: StringResource by lazy {
      StringResource("string:email_valid", "email_valid", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59228, 47),
      ))
    }

internal val Res.string.era_name: StringResource by lazy {
      StringResource("string:era_name", "era_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59276, 36),
      ))
    }

internal val Res.string.export_pdf: StringResource by lazy {
      StringResource("string:export_pdf", "export_pdf", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59313, 34),
      ))
    }

internal val Res.string.field_mint: StringResource by lazy {
      StringResource("string:field_mint", "field_mint", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59348, 26),
      ))
    }

internal val Res.string.friends_with_requests: StringResource by lazy {
      StringResource("string:friends_with_requests", "friends_with_requests", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59375, 65),
      ))
    }

internal val Res.string.invalid_catalog_year: StringResource by lazy {
      StringResource("string:invalid_catalog_year", "invalid_catalog_year", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59441, 52),
      ))
    }

internal val Res.string.invalid_mintage: StringResource by lazy {
      StringResource("string:invalid_mintage", "invalid_mintage", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59494, 51),
      ))
    }

internal val Res.string.loading: StringResource by lazy {
      StringResource("string:loading", "loading", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59546, 31),
      ))
    }

internal val Res.string.loading_error: StringResource by lazy {
      StringResource("string:loading_error", "loading_error", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59578, 41),
      ))
    }

internal val Res.string.manage_catalog_series: StringResource by lazy {
      StringResource("string:manage_catalog_series", "manage_catalog_series", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59620, 49),
      ))
    }

internal val Res.string.market: StringResource by lazy {
      StringResource("string:market", "market", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59670, 22),
      ))
    }

internal val Res.string.material: StringResource by lazy {
      StringResource("string:material", "material", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59693, 28),
      ))
    }

internal val Res.string.metal_composition: StringResource by lazy {
      StringResource("string:metal_composition", "metal_composition", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59722, 33),
      ))
    }

internal val Res.string.my_suggestions_empty: StringResource by lazy {
      StringResource("string:my_suggestions_empty", "my_suggestions_empty", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59756, 80),
      ))
    }

internal val Res.string.name: StringResource by lazy {
      StringResource("string:name", "name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59837, 20),
      ))
    }

internal val Res.string.no_releases: StringResource by lazy {
      StringResource("string:no_releases", "no_releases", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59858, 51),
      ))
    }

internal val Res.string.no_reports: StringResource by lazy {
      StringResource("string:no_reports", "no_reports", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59910, 38),
      ))
    }

internal val Res.string.nominal: StringResource by lazy {
      StringResource("string:nominal", "nominal", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59949, 31),
      ))
    }

internal val Res.string.operation_busy: StringResource by lazy {
      StringResource("string:operation_busy", "operation_busy", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59981, 42),
      ))
    }

internal val Res.string.planned_coin_name: StringResource by lazy {
      StringResource("string:planned_coin_name", "planned_coin_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60024, 37),
      ))
    }

internal val Res.string.profile: StringResource by lazy {
      StringResource("string:profile", "profile", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60062, 27),
      ))
    }

internal val Res.string.profile_change_photo: StringResource by lazy {
      StringResource("string:profile_change_photo", "profile_change_photo", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60090, 44),
      ))
    }

internal val Res.string.profile_delete_action: StringResource by lazy {
      StringResource("string:profile_delete_action", "profile_delete_action", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60135, 49),
      ))
    }

internal val Res.string.profile_name: StringResource by lazy {
      StringResource("string:profile_name", "profile_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60185, 28),
      ))
    }

internal val Res.string.profile_remove_photo: StringResource by lazy {
      StringResource("string:profile_remove_photo", "profile_remove_photo", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60214, 44),
      ))
    }

internal val Res.string.pure_metal: StringResource by lazy {
      StringResource("string:pure_metal", "pure_metal", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60259, 42),
      ))
    }

internal val Res.string.recovery_sign_in: StringResource by lazy {
      StringResource("string:recovery_sign_in", "recovery_sign_in", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60302, 68),
      ))
    }

internal val Res.string.remove_attachment: StringResource by lazy {
      StringResource("string:remove_attachment", "remove_attachment", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60371, 49),
      ))
    }

internal val Res.string.remove_photo: StringResource by lazy {
      StringResource("string:remove_photo", "remove_photo", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60421, 36),
      ))
    }

internal val Res.string.report_delete_description: StringResource by lazy {
      StringResource("string:report_delete_description", "report_delete_description", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60458, 97),
      ))
    }

internal val Res.string.reports_load_failed: StringResource by lazy {
      StringResource("string:reports_load_failed", "reports_load_failed", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60556, 67),
      ))
    }

internal val Res.string.reports_load_more: StringResource by lazy {
      StringResource("string:reports_load_more", "reports_load_more", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60624, 37),
      ))
    }

internal val Res.string.reports_reviewed: StringResource by lazy {
      StringResource("string:reports_reviewed", "reports_reviewed", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60662, 36),
      ))
    }

internal val Res.string.reset_quantities: StringResource by lazy {
      StringResource("string:reset_quantities", "reset_quantities", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60699, 48),
      ))
    }

internal val Res.string.reset_quantities_confirm: StringResource by lazy {
      StringResource("string:reset_quantities_confirm", "reset_quantities_confirm", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60748, 40),
      ))
    }

internal val Res.string.reset_quantities_confirmation: StringResource by lazy {
      StringResource("string:reset_quantities_confirmation", "reset_quantities_confirmation", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60789, 141),
      ))
    }

internal val Res.string.reset_quantities_title: StringResource by lazy {
      StringResource("string:reset_quantities_title", "reset_quantities_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60931, 54),
      ))
    }

internal val Res.string.retry_action: StringResource by lazy {
      StringResource("string:retry_action", "retry_action", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60986, 28),
      ))
    }

internal val Res.string.save_profile: StringResource by lazy {
      StringResource("string:save_profile", "save_profile", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61015, 28),
      ))
    }

internal val Res.string.sculptor_typeholder: StringResource by lazy {
      StringResource("string:sculptor_typeholder", "sculptor_typeholder", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61044, 39),
      ))
    }

internal val Res.string.search_coins: StringResource by lazy {
      StringResource("string:search_coins", "search_coins", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61084, 36),
      ))
    }

internal val Res.string.search_series: StringResource by lazy {
      StringResource("string:search_series", "search_series", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61121, 41),
      ))
    }

internal val Res.string.select_series: StringResource by lazy {
      StringResource("string:select_series", "select_series", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61163, 41),
      ))
    }

internal val Res.string.state_price_rub: StringResource by lazy {
      StringResource("string:state_price_rub", "state_price_rub", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61205, 39),
      ))
    }

internal val Res.string.suggest_catalog: StringResource by lazy {
      StringResource("string:suggest_catalog", "suggest_catalog", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61245, 55),
      ))
    }

internal val Res.string.suggestion_number: StringResource by lazy {
      StringResource("string:suggestion_number", "suggestion_number", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61301, 45),
      ))
    }

internal val Res.string.suggestion_reject_reason_label: StringResource by lazy {
      StringResource("string:suggestion_reject_reason_label", "suggestion_reject_reason_label", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61347, 66),
      ))
    }

internal val Res.string.suggestion_submit_failed: StringResource by lazy {
      StringResource("string:suggestion_submit_failed", "suggestion_submit_failed", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61414, 92),
      ))
    }

internal val Res.string.sync_conflict_title: StringResource by lazy {
      StringResource("string:sync_conflict_title", "sync_conflict_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61507, 59),
      ))
    }

internal val Res.string.sync_keep_local: StringResource by lazy {
      StringResource("string:sync_keep_local", "sync_keep_local", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61567, 55),
      ))
    }

internal val Res.string.sync_merge_changes: StringResource by lazy {
      StringResource("string:sync_merge_changes", "sync_merge_changes", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61623, 46),
      ))
    }

internal val Res.string.transfer_to_catalog: StringResource by lazy {
      StringResource("string:transfer_to_catalog", "transfer_to_catalog", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61670, 55),
      ))
    }

internal val Res.string.update_install_permission_body: StringResource by lazy {
      StringResource("string:update_install_permission_body", "update_install_permission_body", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61726, 162),
      ))
    }

internal val Res.string.update_retry: StringResource by lazy {
      StringResource("string:update_retry", "update_retry", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61889, 32),
      ))
    }

internal val Res.string.update_title: StringResource by lazy {
      StringResource("string:update_title", "update_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61922, 36),
      ))
    }

internal val Res.string.user_profile: StringResource by lazy {
      StringResource("string:user_profile", "user_profile", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61959, 36),
      ))
    }

internal val Res.string.username: StringResource by lazy {
      StringResource("string:username", "username", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61996, 28),
      ))
    }

internal val Res.string.variant_mint_value: StringResource by lazy {
      StringResource("string:variant_mint_value", "variant_mint_value", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62025, 46),
      ))
    }
