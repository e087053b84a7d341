/*
 * Declares a lazily built StringResource descriptor for each of 100 keys, as extension properties
 * on Res.string, and a function that registers all of them in a map supplied by the caller. Each
 * descriptor holds three things: an id of the form "string:<key>", the key itself, and one
 * ResourceItem. That item points at a byte range, given as an offset and a size, inside
 * composeResources/com.valdetec.app.resources/values/strings.commonMain.cvr, and it has no
 * qualifiers. Reading a property only builds the descriptor; the text is read from that range when
 * the library resolves the resource. Calling the collect function reads every property, so one
 * call builds all descriptors. The file-level opt-in is needed because both the constructors and
 * the function use internal library API.
 */
@file:OptIn(org.jetbrains.compose.resources.InternalResourceApi::class)

package com.valdetec.app.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Every item below joins this prefix with "values/strings.commonMain.cvr", so all 100 descriptors
 * read from the same file. Being private and const, the prefix is fixed at compile time and
 * visible only in this file.
 */
private const val MD = "composeResources/com.valdetec.app.resources/"

/**
 * Because the property delegates to lazy, the descriptor is built on first read, and every later
 * read returns that same instance. Kotlin's default lazy mode synchronizes the first read, so
 * concurrent callers still get a single instance. This range has offset 29806 and size 120, so it
 * covers bytes 29806 through 29925.
 */
internal val Res.string.message_coin_unavailable: StringResource by 
    lazy {
      // The id adds "string:" in front of the key, and the key matches the property name.
      // _collectCommonMainString3Resources uses the same text as a separate string literal for the
      // map key, so that literal must change together with both strings here or lookup by name
      // stops finding this descriptor.
      StringResource(
        "string:message_coin_unavailable", "message_coin_unavailable",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 29806, 120),
        )
      )
    }

/**
 * message_draft is declared before message_draft_save_error but stored after it. That entry spans
 * 29927–30034 and this one spans 30036–30080, so an offset cannot be worked out from declaration
 * order.
 */
internal val Res.string.message_draft: StringResource by 
    lazy {
      // A resource's item set can hold several variants that differ by qualifiers, but each
      // descriptor here has only one item. Every lookup of this key therefore resolves to the same
      // range.
      StringResource(
        "string:message_draft", "message_draft",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 30036, 45),
        )
      )
    }

/**
 * Each range ends one byte before the next range in the file begins. Here 29806 + 120 = 29926 is
 * that spacing byte, and this entry starts at 29927.
 */
internal val Res.string.message_draft_save_error: StringResource by 
    lazy {
      // The single-byte spacing holds between every pair of neighbouring ranges in this file.
      // Because of that, changing one entry's size in strings.commonMain.cvr moves the offset of
      // every entry stored after it.
      StringResource(
        "string:message_draft_save_error", "message_draft_save_error",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 29927, 108),
        )
      )
    }

/**
 * At size 161 this range covers bytes 30082 through 30242. Offsets and sizes count bytes of the
 * stored entry read from the file.
 */
internal val Res.string.message_external_link: StringResource by 
    lazy {
      StringResource(
        "string:message_external_link", "message_external_link",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 30082, 161),
        )
      )
    }

/**
 * Offset 30244 equals 30082 + 161 + 1: the end of message_external_link plus the spacing byte.
 * Recomputing a neighbour this way is a quick check that an edited range still lines up.
 */
internal val Res.string.message_image_decode_failed: StringResource by 
    lazy {
      StringResource(
        "string:message_image_decode_failed", "message_image_decode_failed",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 30244, 111),
        )
      )
    }

/**
 * Reading this property creates only the descriptor object. No byte of strings.commonMain.cvr is
 * read until the library resolves the resource, so an entry that is never shown never loads its
 * text.
 */
internal val Res.string.message_notification_settings: StringResource by 
    lazy {
      StringResource(
        "string:message_notification_settings", "message_notification_settings",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 30356, 89),
        )
      )
    }

internal val Res.string.message_notifications_description: StringResource by 
    lazy {
      // The qualifier set is empty, so this item applies whatever the language, region, theme or
      // density. With only one item, the library has no other variant to choose from.
      StringResource(
        "string:message_notifications_description", "message_notifications_description",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 30446, 121),
        )
      )
    }

internal val Res.string.message_notifications_unread: StringResource by 
    lazy {
      StringResource(
        "string:message_notifications_unread", "message_notifications_unread",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 30568, 108),
        )
      )
    }

internal val Res.string.message_open_file: StringResource by 
    lazy {
      StringResource(
        "string:message_open_file", "message_open_file",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 30677, 57),
        )
      )
    }

/**
 * Size 118 gives the range 30735–30852. Byte 30853 is the spacing before message_placeholder,
 * which starts at 30854.
 */
internal val Res.string.message_open_notification_settings: StringResource by 
    lazy {
      StringResource(
        "string:message_open_notification_settings", "message_open_notification_settings",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 30735, 118),
        )
      )
    }

internal val Res.string.message_placeholder: StringResource by 
    lazy {
      StringResource(
        "string:message_placeholder", "message_placeholder",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 30854, 51),
        )
      )
    }

/**
 * At 242 bytes this is the second-largest range in the file, after plan_editor_help at 248. It
 * covers bytes 30906 through 31147.
 */
internal val Res.string.message_recipient_email_unverified: StringResource by 
    lazy {
      // StringResource takes the id first and the key second. Swapping the two literals would
      // still compile, since both are strings; only the "string:" prefix tells the id apart.
      StringResource(
        "string:message_recipient_email_unverified", "message_recipient_email_unverified",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 30906, 242),
        )
      )
    }

internal val Res.string.message_remove_attachment: StringResource by 
    lazy {
      StringResource(
        "string:message_remove_attachment", "message_remove_attachment",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 31149, 61),
        )
      )
    }

internal val Res.string.message_remove_coin: StringResource by 
    lazy {
      StringResource(
        "string:message_remove_coin", "message_remove_coin",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 31211, 95),
        )
      )
    }

/**
 * message_reply is declared before message_reply_unavailable and message_reply_you but stored
 * after both. Those occupy 31307–31415 and 31417–31449, so this range starts at 31451.
 */
internal val Res.string.message_reply: StringResource by 
    lazy {
      StringResource(
        "string:message_reply", "message_reply",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 31451, 77),
        )
      )
    }

internal val Res.string.message_reply_unavailable: StringResource by 
    lazy {
      StringResource(
        "string:message_reply_unavailable", "message_reply_unavailable",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 31307, 109),
        )
      )
    }

internal val Res.string.message_reply_you: StringResource by 
    lazy {
      StringResource(
        "string:message_reply_you", "message_reply_you",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 31417, 33),
        )
      )
    }

/**
 * message_send also comes after its longer-named siblings in the file. message_send_error ends at
 * 31682 and message_sending ends at 31734, so this range runs from 31736 through 31779.
 */
internal val Res.string.message_send: StringResource by 
    lazy {
      StringResource(
        "string:message_send", "message_send",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 31736, 44),
        )
      )
    }

internal val Res.string.message_send_error: StringResource by 
    lazy {
      StringResource(
        "string:message_send_error", "message_send_error",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 31529, 154),
        )
      )
    }

internal val Res.string.message_sending: StringResource by 
    lazy {
      StringResource(
        "string:message_sending", "message_sending",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 31684, 51),
        )
      )
    }

internal val Res.string.message_status_delivered: StringResource by 
    lazy {
      StringResource(
        "string:message_status_delivered", "message_status_delivered",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 31781, 60),
        )
      )
    }

internal val Res.string.message_status_read: StringResource by 
    lazy {
      StringResource(
        "string:message_status_read", "message_status_read",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 31842, 51),
        )
      )
    }

internal val Res.string.message_status_sent: StringResource by 
    lazy {
      StringResource(
        "string:message_status_sent", "message_status_sent",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 31894, 55),
        )
      )
    }

internal val Res.string.message_to_self_forbidden: StringResource by 
    lazy {
      StringResource(
        "string:message_to_self_forbidden", "message_to_self_forbidden",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 31950, 133),
        )
      )
    }

internal val Res.string.message_you: StringResource by 
    lazy {
      StringResource(
        "string:message_you", "message_you",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 32084, 35),
        )
      )
    }

/**
 * messages starts at 32319, which is 32120 + 198 + 1, right after messages_empty, even though
 * messages is declared first.
 */
internal val Res.string.messages: StringResource by 
    lazy {
      StringResource(
        "string:messages", "messages",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 32319, 40),
        )
      )
    }

internal val Res.string.messages_empty: StringResource by 
    lazy {
      StringResource(
        "string:messages_empty", "messages_empty",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 32120, 198),
        )
      )
    }

internal val Res.string.metal: StringResource by 
    lazy {
      StringResource(
        "string:metal", "metal",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 32360, 29),
        )
      )
    }

/**
 * mint is stored after mintage, at 32527, because mintage ends at 32525 (32495 + 31 - 1). Here
 * too, file order does not follow declaration order.
 */
internal val Res.string.mint: StringResource by 
    lazy {
      StringResource(
        "string:mint", "mint",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 32527, 48),
        )
      )
    }

internal val Res.string.mintage: StringResource by 
    lazy {
      StringResource(
        "string:mintage", "mintage",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 32495, 31),
        )
      )
    }

/**
 * mintage_in_list (32390) and mintage_in_thousands (32442) both come before mintage (32495) in the
 * file. That is the reverse of the order in which they are declared.
 */
internal val Res.string.mintage_in_list: StringResource by 
    lazy {
      StringResource(
        "string:mintage_in_list", "mintage_in_list",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 32390, 51),
        )
      )
    }

internal val Res.string.mintage_in_thousands: StringResource by 
    lazy {
      StringResource(
        "string:mintage_in_thousands", "mintage_in_thousands",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 32442, 52),
        )
      )
    }

internal val Res.string.my_catalogs: StringResource by 
    lazy {
      StringResource(
        "string:my_catalogs", "my_catalogs",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 32576, 51),
        )
      )
    }

internal val Res.string.my_reports: StringResource by 
    lazy {
      StringResource(
        "string:my_reports", "my_reports",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 32628, 46),
        )
      )
    }

internal val Res.string.my_suggestions: StringResource by 
    lazy {
      StringResource(
        "string:my_suggestions", "my_suggestions",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 32675, 62),
        )
      )
    }

internal val Res.string.no_data: StringResource by 
    lazy {
      StringResource(
        "string:no_data", "no_data",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 32738, 43),
        )
      )
    }

internal val Res.string.no_quantity: StringResource by 
    lazy {
      StringResource(
        "string:no_quantity", "no_quantity",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 32782, 59),
        )
      )
    }

internal val Res.string.not_in_collection: StringResource by 
    lazy {
      StringResource(
        "string:not_in_collection", "not_in_collection",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 32842, 65),
        )
      )
    }

internal val Res.string.notification_counter: StringResource by 
    lazy {
      StringResource(
        "string:notification_counter", "notification_counter",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 32908, 104),
        )
      )
    }

/**
 * notification_counts is stored after notification_counts_with_reports (33013–33164) and
 * notification_counts_with_suggestions (33166–33361), so its range starts at 33363.
 */
internal val Res.string.notification_counts: StringResource by 
    lazy {
      StringResource(
        "string:notification_counts", "notification_counts",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 33363, 111),
        )
      )
    }

internal val Res.string.notification_counts_with_reports: StringResource by 
    lazy {
      StringResource(
        "string:notification_counts_with_reports", "notification_counts_with_reports",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 33013, 152),
        )
      )
    }

internal val Res.string.notification_counts_with_suggestions: StringResource by 
    lazy {
      StringResource(
        "string:notification_counts_with_suggestions", "notification_counts_with_suggestions",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 33166, 196),
        )
      )
    }

/**
 * obverse_description (offset 33475, 67 bytes) comes before obverse in the file. 33475 + 67 + 1
 * gives this offset, 33543.
 */
internal val Res.string.obverse: StringResource by 
    lazy {
      StringResource(
        "string:obverse", "obverse",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 33543, 31),
        )
      )
    }

internal val Res.string.obverse_description: StringResource by 
    lazy {
      StringResource(
        "string:obverse_description", "obverse_description",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 33475, 67),
        )
      )
    }

internal val Res.string.offer_any: StringResource by 
    lazy {
      StringResource(
        "string:offer_any", "offer_any",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 33575, 33),
        )
      )
    }

internal val Res.string.offer_buy_price_per_coin: StringResource by 
    lazy {
      StringResource(
        "string:offer_buy_price_per_coin", "offer_buy_price_per_coin",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 33609, 60),
        )
      )
    }

internal val Res.string.offer_price_per_coin: StringResource by 
    lazy {
      StringResource(
        "string:offer_price_per_coin", "offer_price_per_coin",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 33670, 48),
        )
      )
    }

internal val Res.string.offer_quantity: StringResource by 
    lazy {
      StringResource(
        "string:offer_quantity", "offer_quantity",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 33719, 58),
        )
      )
    }

internal val Res.string.offer_type: StringResource by 
    lazy {
      StringResource(
        "string:offer_type", "offer_type",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 33778, 46),
        )
      )
    }

internal val Res.string.offline_mode: StringResource by 
    lazy {
      StringResource(
        "string:offline_mode", "offline_mode",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 33825, 52),
        )
      )
    }

internal val Res.string.open_catalog_menu: StringResource by 
    lazy {
      StringResource(
        "string:open_catalog_menu", "open_catalog_menu",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 33878, 57),
        )
      )
    }

internal val Res.string.open_search: StringResource by 
    lazy {
      StringResource(
        "string:open_search", "open_search",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 33936, 55),
        )
      )
    }

/**
 * outgoing begins at 34074, which is 33992 + 81 + 1, directly after outgoing_requests, even though
 * outgoing_requests is declared after it.
 */
internal val Res.string.outgoing: StringResource by 
    lazy {
      StringResource(
        "string:outgoing", "outgoing",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 34074, 40),
        )
      )
    }

internal val Res.string.outgoing_requests: StringResource by 
    lazy {
      StringResource(
        "string:outgoing_requests", "outgoing_requests",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 33992, 81),
        )
      )
    }

internal val Res.string.palette_ochre: StringResource by 
    lazy {
      StringResource(
        "string:palette_ochre", "palette_ochre",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 34115, 33),
        )
      )
    }

internal val Res.string.palette_terracotta: StringResource by 
    lazy {
      StringResource(
        "string:palette_terracotta", "palette_terracotta",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 34149, 50),
        )
      )
    }

internal val Res.string.pdf_buy_price_value: StringResource by 
    lazy {
      StringResource(
        "string:pdf_buy_price_value", "pdf_buy_price_value",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 34200, 39),
        )
      )
    }

internal val Res.string.pdf_catalog_title: StringResource by 
    lazy {
      StringResource(
        "string:pdf_catalog_title", "pdf_catalog_title",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 34240, 61),
        )
      )
    }

internal val Res.string.pdf_coin_name: StringResource by 
    lazy {
      StringResource(
        "string:pdf_coin_name", "pdf_coin_name",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 34302, 61),
        )
      )
    }

/**
 * pdf_denomination_year is stored after pdf_denomination_year_value: 34364 + 51 + 1 = 34416.
 */
internal val Res.string.pdf_denomination_year: StringResource by 
    lazy {
      StringResource(
        "string:pdf_denomination_year", "pdf_denomination_year",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 34416, 61),
        )
      )
    }

internal val Res.string.pdf_denomination_year_value: StringResource by 
    lazy {
      StringResource(
        "string:pdf_denomination_year_value", "pdf_denomination_year_value",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 34364, 51),
        )
      )
    }

/**
 * pdf_export starts at 34769, after all three pdf_export_ entries, whose ranges together run from
 * 34478 up to 34767.
 */
internal val Res.string.pdf_export: StringResource by 
    lazy {
      StringResource(
        "string:pdf_export", "pdf_export",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 34769, 46),
        )
      )
    }

internal val Res.string.pdf_export_description: StringResource by 
    lazy {
      StringResource(
        "string:pdf_export_description", "pdf_export_description",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 34478, 130),
        )
      )
    }

internal val Res.string.pdf_export_error: StringResource by 
    lazy {
      StringResource(
        "string:pdf_export_error", "pdf_export_error",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 34609, 88),
        )
      )
    }

internal val Res.string.pdf_export_section: StringResource by 
    lazy {
      StringResource(
        "string:pdf_export_section", "pdf_export_section",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 34698, 70),
        )
      )
    }

internal val Res.string.pdf_filter_summary: StringResource by 
    lazy {
      StringResource(
        "string:pdf_filter_summary", "pdf_filter_summary",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 34816, 58),
        )
      )
    }

internal val Res.string.pdf_filter_value: StringResource by 
    lazy {
      StringResource(
        "string:pdf_filter_value", "pdf_filter_value",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 34875, 44),
        )
      )
    }

internal val Res.string.pdf_filters_title: StringResource by 
    lazy {
      StringResource(
        "string:pdf_filters_title", "pdf_filters_title",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 34920, 61),
        )
      )
    }

internal val Res.string.pdf_next_page: StringResource by 
    lazy {
      StringResource(
        "string:pdf_next_page", "pdf_next_page",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 34982, 69),
        )
      )
    }

/**
 * At 22 bytes this is the smallest range in the file. Even a short entry must keep its exact byte
 * count; otherwise the read takes in the spacing byte or bytes of a neighbouring entry.
 */
internal val Res.string.pdf_number: StringResource by 
    lazy {
      StringResource(
        "string:pdf_number", "pdf_number",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 35052, 22),
        )
      )
    }

internal val Res.string.pdf_page_counter: StringResource by 
    lazy {
      StringResource(
        "string:pdf_page_counter", "pdf_page_counter",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 35075, 44),
        )
      )
    }

internal val Res.string.pdf_page_number: StringResource by 
    lazy {
      StringResource(
        "string:pdf_page_number", "pdf_page_number",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 35120, 51),
        )
      )
    }

/**
 * pdf_preview (35274) is stored after pdf_preview_error (35172–35272) and before pdf_previous_page
 * (35322).
 */
internal val Res.string.pdf_preview: StringResource by 
    lazy {
      StringResource(
        "string:pdf_preview", "pdf_preview",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 35274, 47),
        )
      )
    }

internal val Res.string.pdf_preview_error: StringResource by 
    lazy {
      StringResource(
        "string:pdf_preview_error", "pdf_preview_error",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 35172, 101),
        )
      )
    }

internal val Res.string.pdf_previous_page: StringResource by 
    lazy {
      StringResource(
        "string:pdf_previous_page", "pdf_previous_page",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 35322, 77),
        )
      )
    }

internal val Res.string.pdf_quantity: StringResource by 
    lazy {
      StringResource(
        "string:pdf_quantity", "pdf_quantity",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 35400, 48),
        )
      )
    }

/**
 * pdf_share comes after pdf_share_error in the file: 35449 + 111 + 1 = 35561.
 */
internal val Res.string.pdf_share: StringResource by 
    lazy {
      StringResource(
        "string:pdf_share", "pdf_share",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 35561, 41),
        )
      )
    }

internal val Res.string.pdf_share_error: StringResource by 
    lazy {
      StringResource(
        "string:pdf_share_error", "pdf_share_error",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 35449, 111),
        )
      )
    }

internal val Res.string.pdf_sort_summary: StringResource by 
    lazy {
      StringResource(
        "string:pdf_sort_summary", "pdf_sort_summary",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 35603, 64),
        )
      )
    }

internal val Res.string.plan_duplicate_coin: StringResource by 
    lazy {
      StringResource(
        "string:plan_duplicate_coin", "plan_duplicate_coin",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 35668, 127),
        )
      )
    }

/**
 * This is the largest range in the file: 248 bytes, from 35796 through 36043.
 */
internal val Res.string.plan_editor_help: StringResource by 
    lazy {
      StringResource(
        "string:plan_editor_help", "plan_editor_help",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 35796, 248),
        )
      )
    }

internal val Res.string.plan_invalid_year: StringResource by 
    lazy {
      StringResource(
        "string:plan_invalid_year", "plan_invalid_year",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 36045, 77),
        )
      )
    }

internal val Res.string.plan_material_and_quality: StringResource by 
    lazy {
      StringResource(
        "string:plan_material_and_quality", "plan_material_and_quality",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 36123, 77),
        )
      )
    }

internal val Res.string.plan_mintage_hint: StringResource by 
    lazy {
      StringResource(
        "string:plan_mintage_hint", "plan_mintage_hint",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 36201, 93),
        )
      )
    }

internal val Res.string.plan_mintage_in_list: StringResource by 
    lazy {
      StringResource(
        "string:plan_mintage_in_list", "plan_mintage_in_list",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 36295, 68),
        )
      )
    }

internal val Res.string.plan_save_error: StringResource by 
    lazy {
      StringResource(
        "string:plan_save_error", "plan_save_error",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 36364, 155),
        )
      )
    }

internal val Res.string.plan_transfer_help: StringResource by 
    lazy {
      StringResource(
        "string:plan_transfer_help", "plan_transfer_help",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 36520, 238),
        )
      )
    }

internal val Res.string.plan_transferred_empty: StringResource by 
    lazy {
      StringResource(
        "string:plan_transferred_empty", "plan_transferred_empty",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 36759, 142),
        )
      )
    }

internal val Res.string.planned_issue_year: StringResource by 
    lazy {
      StringResource(
        "string:planned_issue_year", "planned_issue_year",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 36902, 58),
        )
      )
    }

/**
 * price is stored last in its group, at 37298. It follows price_from, price_in_rubles,
 * price_negotiable, price_range_invalid and price_to, which together occupy bytes 36961–37296.
 */
internal val Res.string.price: StringResource by 
    lazy {
      StringResource(
        "string:price", "price",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 37298, 25),
        )
      )
    }

internal val Res.string.price_from: StringResource by 
    lazy {
      StringResource(
        "string:price_from", "price_from",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 36961, 30),
        )
      )
    }

internal val Res.string.price_in_rubles: StringResource by 
    lazy {
      StringResource(
        "string:price_in_rubles", "price_in_rubles",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 36992, 35),
        )
      )
    }

internal val Res.string.price_negotiable: StringResource by 
    lazy {
      StringResource(
        "string:price_negotiable", "price_negotiable",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 37028, 52),
        )
      )
    }

internal val Res.string.price_range_invalid: StringResource by 
    lazy {
      StringResource(
        "string:price_range_invalid", "price_range_invalid",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 37081, 187),
        )
      )
    }

internal val Res.string.price_to: StringResource by 
    lazy {
      StringResource(
        "string:price_to", "price_to",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 37269, 28),
        )
      )
    }

internal val Res.string.profile_confirm_password: StringResource by 
    lazy {
      StringResource(
        "string:profile_confirm_password", "profile_confirm_password",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 37324, 80),
        )
      )
    }

internal val Res.string.profile_photo_error: StringResource by 
    lazy {
      StringResource(
        "string:profile_photo_error", "profile_photo_error",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 37405, 87),
        )
      )
    }

internal val Res.string.purchase: StringResource by 
    lazy {
      StringResource(
        "string:purchase", "purchase",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 37493, 36),
        )
      )
    }

internal val Res.string.pure_metal_mass: StringResource by 
    lazy {
      StringResource(
        "string:pure_metal_mass", "pure_metal_mass",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 37530, 63),
        )
      )
    }

/**
 * quality is the last descriptor and holds the highest range: 37594 + 39 = 37633, so it reads
 * bytes 37594 through 37632.
 */
internal val Res.string.quality: StringResource by 
    lazy {
      StringResource(
        "string:quality", "quality",
        setOf(
          ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 37594, 39),
        )
      )
    }

@InternalResourceApi
internal fun _collectCommonMainString3Resources(map: MutableMap<String, StringResource>) {
  // Insertion order follows the declarations. That matters only if the caller passes a map that
  // keeps insertion order, such as LinkedHashMap.
  map.put("message_coin_unavailable", Res.string.message_coin_unavailable)
  map.put("message_draft", Res.string.message_draft)
  map.put("message_draft_save_error", Res.string.message_draft_save_error)
  map.put("message_external_link", Res.string.message_external_link)
  map.put("message_image_decode_failed", Res.string.message_image_decode_failed)
  map.put("message_notification_settings", Res.string.message_notification_settings)
  map.put("message_notifications_description", Res.string.message_notifications_description)
  map.put("message_notifications_unread", Res.string.message_notifications_unread)
  map.put("message_open_file", Res.string.message_open_file)
  map.put("message_open_notification_settings", Res.string.message_open_notification_settings)
  map.put("message_placeholder", Res.string.message_placeholder)
  map.put("message_recipient_email_unverified", Res.string.message_recipient_email_unverified)
  map.put("message_remove_attachment", Res.string.message_remove_attachment)
  map.put("message_remove_coin", Res.string.message_remove_coin)
  // message_reply is put after message_remove_coin and before message_reply_unavailable. This
  // follows declaration order, not its later position in the file.
  map.put("message_reply", Res.string.message_reply)
  map.put("message_reply_unavailable", Res.string.message_reply_unavailable)
  map.put("message_reply_you", Res.string.message_reply_you)
  map.put("message_send", Res.string.message_send)
  map.put("message_send_error", Res.string.message_send_error)
  map.put("message_sending", Res.string.message_sending)
  map.put("message_status_delivered", Res.string.message_status_delivered)
  map.put("message_status_read", Res.string.message_status_read)
  map.put("message_status_sent", Res.string.message_status_sent)
  map.put("message_to_self_forbidden", Res.string.message_to_self_forbidden)
  map.put("message_you", Res.string.message_you)
  // messages is registered before messages_empty, although messages_empty sits earlier in the file
  // (32120 against 32319). Registration order and file order are independent.
  map.put("messages", Res.string.messages)
  map.put("messages_empty", Res.string.messages_empty)
  map.put("metal", Res.string.metal)
  map.put("mint", Res.string.mint)
  // Map keys are plain names without the "string:" prefix that the id carries. Readers of the
  // filled map must look up "mintage", not "string:mintage".
  map.put("mintage", Res.string.mintage)
  map.put("mintage_in_list", Res.string.mintage_in_list)
  map.put("mintage_in_thousands", Res.string.mintage_in_thousands)
  map.put("my_catalogs", Res.string.my_catalogs)
  map.put("my_reports", Res.string.my_reports)
  map.put("my_suggestions", Res.string.my_suggestions)
  // Lookups work only for names listed here. Map.get returns null for any other key, because this
  // function adds no fallback entry.
  map.put("no_data", Res.string.no_data)
  map.put("no_quantity", Res.string.no_quantity)
  map.put("not_in_collection", Res.string.not_in_collection)
  map.put("notification_counter", Res.string.notification_counter)
  // Each put evaluates its right-hand side first. If nothing has read notification_counts before,
  // this line is where it gets built; later reads reuse that cached instance.
  map.put("notification_counts", Res.string.notification_counts)
  map.put("notification_counts_with_reports", Res.string.notification_counts_with_reports)
  map.put("notification_counts_with_suggestions", Res.string.notification_counts_with_suggestions)
  map.put("obverse", Res.string.obverse)
  map.put("obverse_description", Res.string.obverse_description)
  map.put("offer_any", Res.string.offer_any)
  map.put("offer_buy_price_per_coin", Res.string.offer_buy_price_per_coin)
  map.put("offer_price_per_coin", Res.string.offer_price_per_coin)
  map.put("offer_quantity", Res.string.offer_quantity)
  map.put("offer_type", Res.string.offer_type)
  map.put("offline_mode", Res.string.offline_mode)
  map.put("open_catalog_menu", Res.string.open_catalog_menu)
  map.put("open_search", Res.string.open_search)
  map.put("outgoing", Res.string.outgoing)
  map.put("outgoing_requests", Res.string.outgoing_requests)
  map.put("palette_ochre", Res.string.palette_ochre)
  map.put("palette_terracotta", Res.string.palette_terracotta)
  map.put("pdf_buy_price_value", Res.string.pdf_buy_price_value)
  map.put("pdf_catalog_title", Res.string.pdf_catalog_title)
  map.put("pdf_coin_name", Res.string.pdf_coin_name)
  map.put("pdf_denomination_year", Res.string.pdf_denomination_year)
  map.put("pdf_denomination_year_value", Res.string.pdf_denomination_year_value)
  // If this function runs more than once on the same map, each put replaces a value with the same
  // cached instance, so repeat calls leave the map contents unchanged.
  map.put("pdf_export", Res.string.pdf_export)
  map.put("pdf_export_description", Res.string.pdf_export_description)
  map.put("pdf_export_error", Res.string.pdf_export_error)
  map.put("pdf_export_section", Res.string.pdf_export_section)
  map.put("pdf_filter_summary", Res.string.pdf_filter_summary)
  map.put("pdf_filter_value", Res.string.pdf_filter_value)
  map.put("pdf_filters_title", Res.string.pdf_filters_title)
  map.put("pdf_next_page", Res.string.pdf_next_page)
  map.put("pdf_number", Res.string.pdf_number)
  map.put("pdf_page_counter", Res.string.pdf_page_counter)
  map.put("pdf_page_number", Res.string.pdf_page_number)
  map.put("pdf_preview", Res.string.pdf_preview)
  map.put("pdf_preview_error", Res.string.pdf_preview_error)
  map.put("pdf_previous_page", Res.string.pdf_previous_page)
  map.put("pdf_quantity", Res.string.pdf_quantity)
  map.put("pdf_share", Res.string.pdf_share)
  map.put("pdf_share_error", Res.string.pdf_share_error)
  map.put("pdf_sort_summary", Res.string.pdf_sort_summary)
  // Each right-hand side names its property directly. A property left out of this list would still
  // exist and could be read, but it could not be found through the map.
  map.put("plan_duplicate_coin", Res.string.plan_duplicate_coin)
  map.put("plan_editor_help", Res.string.plan_editor_help)
  map.put("plan_invalid_year", Res.string.plan_invalid_year)
  map.put("plan_material_and_quality", Res.string.plan_material_and_quality)
  map.put("plan_mintage_hint", Res.string.plan_mintage_hint)
  map.put("plan_mintage_in_list", Res.string.plan_mintage_in_list)
  map.put("plan_save_error", Res.string.plan_save_error)
  map.put("plan_transfer_help", Res.string.plan_transfer_help)
  map.put("plan_transferred_empty", Res.string.plan_transferred_empty)
  map.put("planned_issue_year", Res.string.planned_issue_year)
  // price is registered before price_from, although in the file it comes after every other price_
  // entry.
  map.put("price", Res.string.price)
  map.put("price_from", Res.string.price_from)
  map.put("price_in_rubles", Res.string.price_in_rubles)
  map.put("price_negotiable", Res.string.price_negotiable)
  map.put("price_range_invalid", Res.string.price_range_invalid)
  map.put("price_to", Res.string.price_to)
  map.put("profile_confirm_password", Res.string.profile_confirm_password)
  map.put("profile_photo_error", Res.string.profile_photo_error)
  map.put("purchase", Res.string.purchase)
  map.put("pure_metal_mass", Res.string.pure_metal_mass)
  // This is the last put. After it the map holds all 100 keys, whose ranges together cover bytes
  // 29806 through 37632 of strings.commonMain.cvr.
  map.put("quality", Res.string.quality)
}
