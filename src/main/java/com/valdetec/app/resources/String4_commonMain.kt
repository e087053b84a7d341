/*
 * Builds handles for text strings: each extension property on Res.string lazily creates one
 * StringResource whose single ResourceItem names a byte slice of the shared file
 * values/strings.commonMain.cvr under the MD prefix. A lazy block runs only on the first read of
 * its property, so declaring a handle costs nothing until some code asks for it.
 * _collectCommonMainString4Resources reads every property in declaration order and stores each
 * handle in the caller's map under its key, which builds all of them at once. Reading the slice is
 * left to the Compose resources runtime, which uses the path, offset and size kept here.
 */
package com.valdetec.app.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Path prefix shared by every ResourceItem in this file. Each template below joins it with
 * values/strings.commonMain.cvr, so every handle points into the same file, and moving that folder
 * means changing only this value. Being private, it cannot be used outside this file.
 */
private const val MD: String = "composeResources/com.valdetec.app.resources/"

/**
 * The StringResource and ResourceItem constructors used below need an opt-in to
 * InternalResourceApi. This annotation covers only the property it sits on, which is why each
 * later property repeats it, and a new property added without it would not get the opt-in.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.quantities_reset: StringResource by lazy {
      // by lazy defaults to the synchronized mode. If two threads read quantities_reset for the
      // first time together, only one StringResource is built, and every later read returns that
      // same object. Its slice starts at byte 38290 and runs 88 bytes, ending at 38377. In the
      // file it sits after the five quantities_reset_ entries, although it is declared before
      // them.
      StringResource("string:quantities_reset", "quantities_reset", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38290, 88),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.quantities_reset_action: StringResource by lazy {
      // Offset 37634 is the lowest in this file, so this is the earliest slice in the .cvr among
      // the handles here. Adding its size gives 37634 + 95 = 37729, one byte before
      // quantities_reset_confirm starts at 37730. That single-byte spacing holds between every
      // pair of neighbouring slices here except sort and statistics.
      StringResource("string:quantities_reset_action", "quantities_reset_action", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37634, 95),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.quantities_reset_confirm: StringResource by lazy {
      // The empty setOf() means this item carries no qualifiers such as locale or theme. The
      // runtime therefore has only this one candidate and serves the same slice in every
      // environment. Offering a variant would take a second ResourceItem with qualifiers in this
      // set.
      StringResource("string:quantities_reset_confirm", "quantities_reset_confirm", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37730, 56),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.quantities_reset_description: StringResource by lazy {
      // Sizes differ from entry to entry, so they cannot be derived from the key or from a
      // neighbour. This slice covers 37787 through 37787 + 280 − 1 = 38066, and the next one,
      // quantities_reset_error, starts at 38068.
      StringResource("string:quantities_reset_description", "quantities_reset_description", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37787, 280),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.quantities_reset_error: StringResource by lazy {
      // The slice runs from 38068 to 38189, which is 122 bytes. Offset and size are read together
      // as one range of the .cvr. If the text in the file moves or changes length, both numbers
      // must change with it, or the range covers part of a neighbouring entry.
      StringResource("string:quantities_reset_error", "quantities_reset_error", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38068, 122),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.quantities_reset_title: StringResource by lazy {
      // quantities_reset_title ends at 38191 + 98 − 1 = 38288, and the bare quantities_reset
      // begins at 38290. The file places a key after the longer keys that extend it with an
      // underscore. The same holds for report_author, report_coin, sort and the other bare keys
      // here, so offsets do not rise with declaration order.
      StringResource("string:quantities_reset_title", "quantities_reset_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38191, 98),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.quantity_by_mint: StringResource by lazy {
      // With quantity_by_mint at 38379, file order rejoins declaration order, since
      // quantities_reset ends at 38377. From here each slice follows the previous one until the
      // next bare key whose longer siblings come first.
      StringResource("string:quantity_by_mint", "quantity_by_mint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38379, 40),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.quantity_for_mint: StringResource by lazy {
      // The first argument is the id, which is the key prefixed with string:. The second is the
      // bare key, which _collectCommonMainString4Resources also uses as the map key. Keeping both
      // in step with the property name makes lookups by key and by property reach the same slice,
      // here 38420 to 38480.
      StringResource("string:quantity_for_mint", "quantity_for_mint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38420, 61),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.quantity_in_pieces: StringResource by lazy {
      StringResource("string:quantity_in_pieces", "quantity_in_pieces", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38482, 42),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.quantity_more_than_one: StringResource by lazy {
      // The item is wrapped in setOf, so two equal items would collapse into one. Each handle in
      // this file holds exactly one item, here 38525 to 38574.
      StringResource("string:quantity_more_than_one", "quantity_more_than_one", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38525, 50),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.refresh_content: StringResource by lazy {
      StringResource("string:refresh_content", "refresh_content", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38576, 47),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.refresh_server_catalogs: StringResource by lazy {
      // The slice runs 38624 + 95 − 1 = 38718, and release_date follows at 38720.
      StringResource("string:refresh_server_catalogs", "refresh_server_catalogs", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38624, 95),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.release_date: StringResource by lazy {
      StringResource("string:release_date", "release_date", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38720, 52),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.release_plan_year: StringResource by lazy {
      StringResource("string:release_plan_year", "release_plan_year", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38773, 45),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.release_plans: StringResource by lazy {
      // release_plans ends at 38819 + 33 − 1 = 38851. The next slice in the file, at 38853,
      // belongs to remove_catalog_mints_warning, not to remove_catalog_mints, which is declared
      // just below.
      StringResource("string:release_plans", "release_plans", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38819, 33),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.remove_catalog_mints: StringResource by lazy {
      // remove_catalog_mints starts at 39126, after the warning's range of 38853 to 39124. This is
      // another bare key stored after its underscored sibling.
      StringResource("string:remove_catalog_mints", "remove_catalog_mints", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39126, 88),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.remove_catalog_mints_warning: StringResource by lazy {
      StringResource("string:remove_catalog_mints_warning", "remove_catalog_mints_warning", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38853, 272),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.remove_downloaded_catalog: StringResource by lazy {
      // remove_downloaded_catalog at 39959 follows both _confirmation, which ends at 39744, and
      // _failed, which runs from 39746 to 39957.
      StringResource("string:remove_downloaded_catalog", "remove_downloaded_catalog", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39959, 149),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.remove_downloaded_catalog_confirmation: StringResource by lazy {
      // At 530 bytes this is the largest slice in the file, covering 39215 through 39744.
      StringResource("string:remove_downloaded_catalog_confirmation", "remove_downloaded_catalog_confirmation", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39215, 530),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.remove_downloaded_catalog_failed: StringResource by lazy {
      StringResource("string:remove_downloaded_catalog_failed", "remove_downloaded_catalog_failed", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39746, 212),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.remove_favorite_user: StringResource by lazy {
      // remove_favorite_user at 40109 resumes declaration order after the
      // remove_downloaded_catalog group, whose last slice ends at 40107.
      StringResource("string:remove_favorite_user", "remove_favorite_user", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40109, 112),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.remove_friend: StringResource by lazy {
      StringResource("string:remove_friend", "remove_friend", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40222, 65),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.remove_from_favorites: StringResource by lazy {
      StringResource("string:remove_from_favorites", "remove_from_favorites", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40288, 81),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.remove_profile_photo: StringResource by lazy {
      StringResource("string:remove_profile_photo", "remove_profile_photo", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40370, 60),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_attach_files: StringResource by lazy {
      StringResource("string:report_attach_files", "report_attach_files", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40431, 71),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_attachment_count: StringResource by lazy {
      StringResource("string:report_attachment_count", "report_attachment_count", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40503, 63),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_attachment_limit: StringResource by lazy {
      StringResource("string:report_attachment_limit", "report_attachment_limit", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40567, 139),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_attachments_hint: StringResource by lazy {
      StringResource("string:report_attachments_hint", "report_attachments_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40707, 123),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_author: StringResource by lazy {
      // report_author starts at 40917, after report_author_profile ends at 40915. Each handle
      // carries its own offset, so either one resolves its own slice whatever the declaration
      // order.
      StringResource("string:report_author", "report_author", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40917, 37),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_author_profile: StringResource by lazy {
      StringResource("string:report_author_profile", "report_author_profile", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40831, 85),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_coin: StringResource by lazy {
      // report_coin at 41006 follows report_coin_target, which runs from 40955 to 41004.
      StringResource("string:report_coin", "report_coin", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41006, 75),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_coin_target: StringResource by lazy {
      StringResource("string:report_coin_target", "report_coin_target", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40955, 50),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_delete_confirmation: StringResource by lazy {
      StringResource("string:report_delete_confirmation", "report_delete_confirmation", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41082, 198),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_delete_failed: StringResource by lazy {
      StringResource("string:report_delete_failed", "report_delete_failed", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41281, 140),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_delete_title: StringResource by lazy {
      StringResource("string:report_delete_title", "report_delete_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41422, 67),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_details: StringResource by lazy {
      StringResource("string:report_details", "report_details", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41490, 38),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_duplicate: StringResource by lazy {
      // The slice runs 41529 + 172 − 1 = 41700, and report_file follows at 41702.
      StringResource("string:report_duplicate", "report_duplicate", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41529, 172),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_file: StringResource by lazy {
      StringResource("string:report_file", "report_file", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41702, 31),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_notifications_pending: StringResource by lazy {
      StringResource("string:report_notifications_pending", "report_notifications_pending", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41734, 100),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_notifications_title: StringResource by lazy {
      StringResource("string:report_notifications_title", "report_notifications_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41835, 66),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_reason: StringResource by lazy {
      StringResource("string:report_reason", "report_reason", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41902, 57),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_remove_file: StringResource by lazy {
      StringResource("string:report_remove_file", "report_remove_file", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41960, 66),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_resolved_at: StringResource by lazy {
      StringResource("string:report_resolved_at", "report_resolved_at", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42027, 66),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_result_notification_title: StringResource by lazy {
      StringResource("string:report_result_notification_title", "report_result_notification_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42094, 100),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_result_notifications: StringResource by lazy {
      StringResource("string:report_result_notifications", "report_result_notifications", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42195, 111),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_save_verdict: StringResource by lazy {
      StringResource("string:report_save_verdict", "report_save_verdict", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42307, 71),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_send_failed: StringResource by lazy {
      // The slice covers 42379 through 42616, 238 bytes, and report_sent follows at 42618.
      StringResource("string:report_send_failed", "report_send_failed", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42379, 238),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_sent: StringResource by lazy {
      StringResource("string:report_sent", "report_sent", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42618, 63),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_status_pending: StringResource by lazy {
      StringResource("string:report_status_pending", "report_status_pending", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42682, 81),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_status_resolved: StringResource by lazy {
      StringResource("string:report_status_resolved", "report_status_resolved", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42764, 62),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_target: StringResource by lazy {
      // report_target at 42913 comes after report_target_profile's range of 42827 to 42911 in the
      // file.
      StringResource("string:report_target", "report_target", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42913, 69),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_target_profile: StringResource by lazy {
      StringResource("string:report_target_profile", "report_target_profile", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42827, 85),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_user: StringResource by lazy {
      StringResource("string:report_user", "report_user", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42983, 91),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_verdict: StringResource by lazy {
      // report_verdict at 43134 comes after report_verdict_summary, which runs from 43075 to
      // 43132.
      StringResource("string:report_verdict", "report_verdict", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43134, 74),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.report_verdict_summary: StringResource by lazy {
      StringResource("string:report_verdict_summary", "report_verdict_summary", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43075, 58),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.reports_empty: StringResource by lazy {
      // reports_empty at 43209 follows report_verdict's end at 43207. The reports_ group therefore
      // comes after every report_ entry, both in the file and in declaration order.
      StringResource("string:reports_empty", "reports_empty", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43209, 45),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.reports_pending: StringResource by lazy {
      StringResource("string:reports_pending", "reports_pending", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43255, 39),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.reports_resolved: StringResource by lazy {
      StringResource("string:reports_resolved", "reports_resolved", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43295, 60),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.required_field: StringResource by lazy {
      // required_field at 43393 follows required_field_label, which runs from 43356 to 43391.
      StringResource("string:required_field", "required_field", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43393, 66),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.required_field_label: StringResource by lazy {
      StringResource("string:required_field_label", "required_field_label", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43356, 36),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.reset_filters: StringResource by lazy {
      StringResource("string:reset_filters", "reset_filters", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43460, 45),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.reset_photo: StringResource by lazy {
      StringResource("string:reset_photo", "reset_photo", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43506, 55),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.reset_price_range: StringResource by lazy {
      StringResource("string:reset_price_range", "reset_price_range", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43562, 69),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.resolve_report: StringResource by lazy {
      StringResource("string:resolve_report", "resolve_report", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43632, 54),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.retry: StringResource by lazy {
      // The slice runs 43687 + 37 − 1 = 43723, and reverse_description begins at 43725.
      StringResource("string:retry", "retry", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43687, 37),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.reverse: StringResource by lazy {
      // reverse at 43797 lies after reverse_description's range of 43725 to 43795, though it is
      // declared first.
      StringResource("string:reverse", "reverse", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43797, 31),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.reverse_description: StringResource by lazy {
      StringResource("string:reverse_description", "reverse_description", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43725, 71),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.role_users: StringResource by lazy {
      StringResource("string:role_users", "role_users", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43829, 50),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.rubles_few: StringResource by lazy {
      // These three rubles_ handles are plain StringResource values, not a plural resource.
      // Choosing rubles_one, rubles_few or rubles_many by count is therefore up to the calling
      // code. Their slices sit back to back: 43880 to 43917, 43919 to 43961 and 43963 to 44000.
      StringResource("string:rubles_few", "rubles_few", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43880, 38),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.rubles_many: StringResource by lazy {
      StringResource("string:rubles_many", "rubles_many", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43919, 43),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.rubles_one: StringResource by lazy {
      StringResource("string:rubles_one", "rubles_one", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43963, 38),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.sale: StringResource by lazy {
      // sale at 44134 follows sale_price_per_coin and sale_quantity_and_price, whose slices end at
      // 44060 and 44132.
      StringResource("string:sale", "sale", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44134, 32),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.sale_price_per_coin: StringResource by lazy {
      StringResource("string:sale_price_per_coin", "sale_price_per_coin", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44002, 59),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.sale_quantity_and_price: StringResource by lazy {
      StringResource("string:sale_quantity_and_price", "sale_quantity_and_price", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44062, 71),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.save: StringResource by lazy {
      // save at 44314 follows save_error, which runs from 44167 to 44312.
      StringResource("string:save", "save", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44314, 36),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.save_error: StringResource by lazy {
      StringResource("string:save_error", "save_error", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44167, 146),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.saving: StringResource by lazy {
      StringResource("string:saving", "saving", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44351, 46),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.sculptor: StringResource by lazy {
      StringResource("string:sculptor", "sculptor", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44398, 40),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.search: StringResource by lazy {
      // search at 44503 follows search_catalogs, which runs from 44439 to 44501.
      StringResource("string:search", "search", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44503, 90),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.search_catalogs: StringResource by lazy {
      StringResource("string:search_catalogs", "search_catalogs", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44439, 63),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.send_report: StringResource by lazy {
      StringResource("string:send_report", "send_report", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44594, 63),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.send_verification_email: StringResource by lazy {
      StringResource("string:send_verification_email", "send_verification_email", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44658, 111),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.series: StringResource by lazy {
      // series at 45571 is the last of the series group in the file, after series_search ends at
      // 45569, though it is declared first.
      StringResource("string:series", "series", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45571, 30),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.series_coin_count: StringResource by lazy {
      StringResource("string:series_coin_count", "series_coin_count", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44770, 65),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.series_duplicate: StringResource by lazy {
      StringResource("string:series_duplicate", "series_duplicate", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44836, 120),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.series_in_use: StringResource by lazy {
      StringResource("string:series_in_use", "series_in_use", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44957, 161),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.series_name: StringResource by lazy {
      StringResource("string:series_name", "series_name", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45119, 55),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.series_not_found: StringResource by lazy {
      StringResource("string:series_not_found", "series_not_found", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45175, 64),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.series_rename_hint: StringResource by lazy {
      StringResource("string:series_rename_hint", "series_rename_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45240, 170),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.series_save_error: StringResource by lazy {
      StringResource("string:series_save_error", "series_save_error", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45411, 109),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.series_search: StringResource by lazy {
      StringResource("string:series_search", "series_search", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45521, 49),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.server_connection_unavailable: StringResource by lazy {
      // The slice covers 45602 through 45702, and settings follows at 45704.
      StringResource("string:server_connection_unavailable", "server_connection_unavailable", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45602, 101),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.settings: StringResource by lazy {
      StringResource("string:settings", "settings", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45704, 40),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.share_coin: StringResource by lazy {
      // share_coin at 45950 follows share_coin_error, which runs from 45745 to 45948.
      StringResource("string:share_coin", "share_coin", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45950, 46),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.share_coin_error: StringResource by lazy {
      StringResource("string:share_coin_error", "share_coin_error", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45745, 204),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.show_password: StringResource by lazy {
      StringResource("string:show_password", "show_password", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 45997, 61),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.sort: StringResource by lazy {
      // sort at 46151 follows sort_denomination and sort_year, which end at 46111 and 46149. Its
      // own slice ends at 46190.
      StringResource("string:sort", "sort", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46151, 40),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.sort_denomination: StringResource by lazy {
      StringResource("string:sort_denomination", "sort_denomination", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46059, 53),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.sort_year: StringResource by lazy {
      StringResource("string:sort_year", "sort_year", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46113, 37),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.statistics: StringResource by lazy {
      // statistics starts at 46928, not at 46192 where the one-byte spacing after sort would put
      // it. An offset cannot be computed by summing earlier sizes; each one must match the .cvr
      // layout.
      StringResource("string:statistics", "statistics", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 46928, 46),
      ))
    }

/**
 * Unlike the OptIn on the properties, this annotation makes the function itself require
 * InternalResourceApi, so every caller must opt in as well.
 */
@InternalResourceApi
internal fun _collectCommonMainString4Resources(map: MutableMap<String, StringResource>) {
  // Each put reads a property, which runs its lazy block if nothing has read it yet, so one call
  // builds every handle in this file. MutableMap.put replaces any value already stored under the
  // same key, so an existing entry with one of these keys ends up pointing at the handle from
  // here. No two puts here share a key.
  map.put("quantities_reset", Res.string.quantities_reset)
  map.put("quantities_reset_action", Res.string.quantities_reset_action)
  map.put("quantities_reset_confirm", Res.string.quantities_reset_confirm)
  map.put("quantities_reset_description", Res.string.quantities_reset_description)
  map.put("quantities_reset_error", Res.string.quantities_reset_error)
  map.put("quantities_reset_title", Res.string.quantities_reset_title)
  map.put("quantity_by_mint", Res.string.quantity_by_mint)
  map.put("quantity_for_mint", Res.string.quantity_for_mint)
  map.put("quantity_in_pieces", Res.string.quantity_in_pieces)
  map.put("quantity_more_than_one", Res.string.quantity_more_than_one)
  map.put("refresh_content", Res.string.refresh_content)
  map.put("refresh_server_catalogs", Res.string.refresh_server_catalogs)
  map.put("release_date", Res.string.release_date)
  map.put("release_plan_year", Res.string.release_plan_year)
  map.put("release_plans", Res.string.release_plans)
  map.put("remove_catalog_mints", Res.string.remove_catalog_mints)
  map.put("remove_catalog_mints_warning", Res.string.remove_catalog_mints_warning)
  map.put("remove_downloaded_catalog", Res.string.remove_downloaded_catalog)
  map.put("remove_downloaded_catalog_confirmation", Res.string.remove_downloaded_catalog_confirmation)
  map.put("remove_downloaded_catalog_failed", Res.string.remove_downloaded_catalog_failed)
  map.put("remove_favorite_user", Res.string.remove_favorite_user)
  map.put("remove_friend", Res.string.remove_friend)
  map.put("remove_from_favorites", Res.string.remove_from_favorites)
  map.put("remove_profile_photo", Res.string.remove_profile_photo)
  map.put("report_attach_files", Res.string.report_attach_files)
  map.put("report_attachment_count", Res.string.report_attachment_count)
  map.put("report_attachment_limit", Res.string.report_attachment_limit)
  map.put("report_attachments_hint", Res.string.report_attachments_hint)
  // The map keys are string literals written next to each property rather than taken from the
  // StringResource. Renaming a property or its key without changing the literal here would leave
  // the map key and the resource key different.
  map.put("report_author", Res.string.report_author)
  map.put("report_author_profile", Res.string.report_author_profile)
  map.put("report_coin", Res.string.report_coin)
  map.put("report_coin_target", Res.string.report_coin_target)
  map.put("report_delete_confirmation", Res.string.report_delete_confirmation)
  map.put("report_delete_failed", Res.string.report_delete_failed)
  map.put("report_delete_title", Res.string.report_delete_title)
  map.put("report_details", Res.string.report_details)
  map.put("report_duplicate", Res.string.report_duplicate)
  map.put("report_file", Res.string.report_file)
  map.put("report_notifications_pending", Res.string.report_notifications_pending)
  map.put("report_notifications_title", Res.string.report_notifications_title)
  map.put("report_reason", Res.string.report_reason)
  map.put("report_remove_file", Res.string.report_remove_file)
  map.put("report_resolved_at", Res.string.report_resolved_at)
  map.put("report_result_notification_title", Res.string.report_result_notification_title)
  map.put("report_result_notifications", Res.string.report_result_notifications)
  map.put("report_save_verdict", Res.string.report_save_verdict)
  map.put("report_send_failed", Res.string.report_send_failed)
  map.put("report_sent", Res.string.report_sent)
  map.put("report_status_pending", Res.string.report_status_pending)
  map.put("report_status_resolved", Res.string.report_status_resolved)
  map.put("report_target", Res.string.report_target)
  map.put("report_target_profile", Res.string.report_target_profile)
  map.put("report_user", Res.string.report_user)
  map.put("report_verdict", Res.string.report_verdict)
  map.put("report_verdict_summary", Res.string.report_verdict_summary)
  map.put("reports_empty", Res.string.reports_empty)
  map.put("reports_pending", Res.string.reports_pending)
  map.put("reports_resolved", Res.string.reports_resolved)
  map.put("required_field", Res.string.required_field)
  map.put("required_field_label", Res.string.required_field_label)
  map.put("reset_filters", Res.string.reset_filters)
  map.put("reset_photo", Res.string.reset_photo)
  map.put("reset_price_range", Res.string.reset_price_range)
  map.put("resolve_report", Res.string.resolve_report)
  map.put("retry", Res.string.retry)
  map.put("reverse", Res.string.reverse)
  map.put("reverse_description", Res.string.reverse_description)
  map.put("role_users", Res.string.role_users)
  map.put("rubles_few", Res.string.rubles_few)
  map.put("rubles_many", Res.string.rubles_many)
  map.put("rubles_one", Res.string.rubles_one)
  map.put("sale", Res.string.sale)
  map.put("sale_price_per_coin", Res.string.sale_price_per_coin)
  map.put("sale_quantity_and_price", Res.string.sale_quantity_and_price)
  map.put("save", Res.string.save)
  map.put("save_error", Res.string.save_error)
  map.put("saving", Res.string.saving)
  map.put("sculptor", Res.string.sculptor)
  map.put("search", Res.string.search)
  map.put("search_catalogs", Res.string.search_catalogs)
  map.put("send_report", Res.string.send_report)
  map.put("send_verification_email", Res.string.send_verification_email)
  map.put("series", Res.string.series)
  map.put("series_coin_count", Res.string.series_coin_count)
  map.put("series_duplicate", Res.string.series_duplicate)
  map.put("series_in_use", Res.string.series_in_use)
  map.put("series_name", Res.string.series_name)
  map.put("series_not_found", Res.string.series_not_found)
  map.put("series_rename_hint", Res.string.series_rename_hint)
  map.put("series_save_error", Res.string.series_save_error)
  map.put("series_search", Res.string.series_search)
  map.put("server_connection_unavailable", Res.string.server_connection_unavailable)
  map.put("settings", Res.string.settings)
  map.put("share_coin", Res.string.share_coin)
  map.put("share_coin_error", Res.string.share_coin_error)
  map.put("show_password", Res.string.show_password)
  map.put("sort", Res.string.sort)
  map.put("sort_denomination", Res.string.sort_denomination)
  map.put("sort_year", Res.string.sort_year)
  // The puts follow declaration order, not offset order. A map that keeps insertion order
  // therefore lists quantities_reset before quantities_reset_action, even though its slice lies
  // later in the file.
  map.put("statistics", Res.string.statistics)
}
