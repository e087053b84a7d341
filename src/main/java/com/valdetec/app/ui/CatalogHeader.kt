/*
 * Builds the catalog screen's top bar, its tab row and the scrollable index of release-plan years
 * and coin groups. CatalogHeader stacks CatalogPageHeader above a PrimaryTabRow and passes the
 * selected tab down, so the search and filter buttons appear only on the Coins tab. CatalogIndex
 * lists an optional all-plans row, then one row per plan year, then one row per group. Every one
 * of these rows goes through CatalogIndexRow, which draws a thumbnail or placeholder, the title
 * and a trailing slot. Group rows fill that slot with an owned-of-total badge. All state, such as
 * the selected tab, search expansion and filter count, is held by the caller, and these functions
 * only report clicks back.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.Coin
import com.valdetec.app.data.catalogThumbnailReverse
import com.valdetec.app.data.total
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.catalog
import com.valdetec.app.resources.catalog_empty
import com.valdetec.app.resources.catalog_group_progress
import com.valdetec.app.resources.catalog_group_progress_description
import com.valdetec.app.resources.release_plan_year
import com.valdetec.app.resources.release_plans
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Single header row. The title is titleText when given, otherwise the string of title. It stays on
 * one line with an ellipsis, takes the width left over after the buttons, and is marked as a
 * heading for accessibility. Its font family and weight are always forced to sans-serif semibold,
 * whatever titleStyle sets.
 */
@Composable
internal fun CatalogPageHeader(
    title: StringResource,
    searchExpanded: Boolean,
    filterCount: Int,
    onSearchClick: () -> Unit,
    onFiltersClick: () -> Unit,
    onMenuClick: () -> Unit,
    unreadMessageCount: Int = 0,
    showCoinActions: Boolean = true,
    titleStyle: TextStyle = MaterialTheme.typography.headlineSmall,
    titleText: String? = null,
    onBack: (() -> Unit)? = null,
) {
    val colors = MaterialTheme.colorScheme
    Row(
        Modifier
            .fillMaxWidth()
            .background(colors.surface)
            .padding(start = 12.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null onBack puts the message menu, with its unread count, in the leading slot. Any
        // non-null onBack replaces that menu with a back button.
        if (onBack == null) {
            MessageMenuButton(unreadMessageCount, onMenuClick)
        } else {
            IconButton(onClick = onBack) {
                BackIcon()
            }
        }
        Text(
            titleText ?: stringResource(title),
            Modifier
                .weight(1f)
                .padding(start = 6.dp)
                .semantics { heading() },
            style = titleStyle.copy(fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.SemiBold),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // showCoinActions hides or shows the search and filter buttons together.
        if (showCoinActions) {
            CatalogToolbarActions(
                searchExpanded = searchExpanded,
                filterCount = filterCount,
                onSearchClick = onSearchClick,
                onFiltersClick = onFiltersClick,
            )
        }
    }
}

/**
 * Emits nothing while search is expanded, so the row loses that button's space instead of showing
 * a disabled one.
 */
@Composable
internal fun ToolbarSearchAction(expanded: Boolean, onClick: () -> Unit) {
    if (!expanded) {
        IconButton(onClick = onClick) { SearchIcon() }
    }
}

@Composable
internal fun CatalogToolbarActions(
    searchExpanded: Boolean,
    filterCount: Int,
    onSearchClick: () -> Unit,
    onFiltersClick: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    // The search button drops out once search is expanded, but the filter button always stays. Its
    // badge is built by catalogToolbarBadge from filterCount and the colour scheme.
    if (!searchExpanded) {
        IconButton(onClick = onSearchClick) { SearchIcon() }
    }
    IconButton(onClick = onFiltersClick) {
        BadgedBox(badge = catalogToolbarBadge(filterCount, colors)) { FilterIcon() }
    }
}

/**
 * Catalog screen header: the page header above one tab per CatalogTab. The shown title is
 * catalogTitle, since a non-null titleText wins over Res.string.catalog. onBack is always passed,
 * so this header shows a back button in the leading slot rather than the message menu.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CatalogHeader(
    catalogTitle: String,
    onBackToCatalogs: () -> Unit,
    selectedTab: CatalogTab,
    onTabSelected: (CatalogTab) -> Unit,
    searchExpanded: Boolean,
    filterCount: Int,
    onSearchClick: () -> Unit,
    onFiltersClick: () -> Unit,
    onMenuClick: () -> Unit,
    unreadMessageCount: Int,
) {
    val colors = MaterialTheme.colorScheme
    Column(
        Modifier.fillMaxWidth().background(colors.surface),
    ) {
        CatalogPageHeader(
            title = Res.string.catalog,
            searchExpanded = searchExpanded,
            filterCount = filterCount,
            onSearchClick = onSearchClick,
            onFiltersClick = onFiltersClick,
            onMenuClick = onMenuClick,
            unreadMessageCount = unreadMessageCount,
            showCoinActions = selectedTab == CatalogTab.Coins,
            titleText = catalogTitle,
            onBack = onBackToCatalogs,
        )
        // The selected index is the enum ordinal. That matches each tab's position only because
        // tabs are drawn in CatalogTab.entries order.
        PrimaryTabRow(
            selectedTabIndex = selectedTab.ordinal,
            containerColor = colors.surface,
        ) {
            CatalogTab.entries.forEach { tab ->
                Tab(
                    selected = selectedTab == tab,
                    onClick = { onTabSelected(tab) },
                    text = { Text(stringResource(tab.label)) },
                    selectedContentColor = colors.onSurface,
                    unselectedContentColor = colors.onSurfaceVariant,
                )
            }
        }
    }
}

/**
 * Generic over the group key T. Rows come in a fixed order: the all-plans row if present, then
 * plan years in list order, then groups in the map's iteration order.
 */
@Composable
internal fun <T : Any> CatalogIndex(
    groups: Map<T, List<CatalogEntry>>,
    listState: LazyListState,
    label: (T) -> String,
    onSelect: (T) -> Unit,
    emptyMessage: StringResource = Res.string.catalog_empty,
    planYears: List<Int> = emptyList(),
    onOpenPlan: (Int) -> Unit = {},
    onOpenAllPlans: (() -> Unit)? = null,
) {
    // Falls back to the empty message only when nothing at all can be listed. With onOpenAllPlans
    // set, the list is drawn even when groups and planYears are both empty.
    if (groups.isEmpty() && planYears.isEmpty() && onOpenAllPlans == null) {
        EmptyCatalog(emptyMessage)
        return
    }
    LazyColumn(Modifier.fillMaxSize(), state = listState) {
        if (onOpenAllPlans != null) {
            item(key = "catalog-all-release-plans") {
                AllPlansItem(onOpenAllPlans)
            }
        }
        // Item keys are built as "plan-" plus the year, so 2024 gives "plan-2024". LazyColumn
        // requires unique keys, so planYears must not repeat a year.
        items(planYears.size, key = { "plan-${planYears[it]}" }) { index ->
            PlanYearItem(planYears[index], onOpenPlan)
        }
        // The entries are copied into a list so they can be reached by index. Each group's key of
        // type T is used as its item key as it stands.
        val groupEntries = groups.entries.toList()
        items(groupEntries.size, key = { groupEntries[it].key }) { index ->
            val (key, entries) = groupEntries[index]
            CatalogGroupItem(key to entries, label, onSelect)
        }
    }
}

/** Opens the plans of every year at once. */
@Composable
private fun AllPlansItem(onClick: () -> Unit) =
    CatalogIndexRow(stringResource(Res.string.release_plans), onClick)

/**
 * The year is formatted into the release_plan_year string, and a click hands that same year back
 * to onOpenPlan.
 */
@Composable
private fun PlanYearItem(year: Int, onOpenPlan: (Int) -> Unit) =
    CatalogIndexRow(stringResource(Res.string.release_plan_year, year), { onOpenPlan(year) })

// The first coin of the group is its cover; the progress counts coins with at least one copy.
@Composable
private fun <T> CatalogGroupItem(group: Pair<T, List<CatalogEntry>>, label: (T) -> String, onSelect: (T) -> Unit) {
    // An empty group has no first entry, so its cover is null and the row shows the placeholder.
    // For example, entries with totals 2, 0 and 1 give a progress of 2 of 3.
    val (key, entries) = group
    CatalogIndexRow(label(key), { onSelect(key) }, entries.firstOrNull()?.coin) {
        CatalogGroupProgress(entries.count { it.total > 0 }, entries.size)
    }
}

/**
 * Shared row for plan and group entries. It is clickable with a button role, at least 84dp tall,
 * and followed by a divider inset to match its padding. Plan rows pass no cover and no trailing
 * content.
 */
@Composable
private fun CatalogIndexRow(
    title: String,
    onClick: () -> Unit,
    cover: Coin? = null,
    trailing: @Composable () -> Unit = {},
) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(role = Role.Button, onClick = onClick)
            .heightIn(min = 84.dp)
            .padding(horizontal = 20.dp, vertical = 8.dp),
        Arrangement.spacedBy(14.dp),
        Alignment.CenterVertically,
    ) {
        // With a cover, the coin photo is drawn at 68dp, with reverse taken from
        // catalogThumbnailReverse, and is given a placeholder that fills that box. Without a
        // cover, a 68dp placeholder takes the same slot, so titles stay aligned across rows.
        if (cover != null) {
            CoinPhoto(
                coin = cover,
                reverse = cover.catalogThumbnailReverse,
                modifier = Modifier.size(68.dp),
            ) {
                CatalogGroupPlaceholder(Modifier.fillMaxSize())
            }
        } else {
            CatalogGroupPlaceholder(Modifier.size(68.dp))
        }
        Text(title, Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
        trailing()
    }
    HorizontalDivider(Modifier.padding(horizontal = 20.dp))
}

/**
 * Circle filled with surfaceVariant and outlined 1dp in primary. Its size comes entirely from the
 * caller's modifier.
 */
@Composable
private fun CatalogGroupPlaceholder(modifier: Modifier) {
    Box(
        modifier
            .background(MaterialTheme.colorScheme.surfaceVariant, CircleShape)
            .border(1.dp, MaterialTheme.colorScheme.primary, CircleShape)
    )
}

@Composable
private fun CatalogGroupProgress(owned: Int, total: Int) {
    val colors = MaterialTheme.colorScheme
    // The cases are checked in order, so an empty group (0 of 0) takes the first, grey branch
    // rather than the full one. For example, 0 of 5 is grey, 5 of 5 uses primary and 3 of 5 uses
    // primaryContainer.
    val (container, content) = when {
        owned == 0 -> colors.surfaceVariant to colors.onSurfaceVariant
        owned == total -> colors.primary to colors.onPrimary
        else -> colors.primaryContainer to colors.onPrimaryContainer
    }
    // Both counts are formatted once and reused for the visible label and the spoken description,
    // so the two always show the same numbers.
    val ownedText = formatCount(owned)
    val totalText = formatCount(total)
    val description = stringResource(
        Res.string.catalog_group_progress_description,
        ownedText,
        totalText,
    )
    // clearAndSetSemantics makes screen readers announce the description in place of the visible
    // label. The background is applied before the padding, so the rounded container covers the
    // padded area.
    Text(
        text = stringResource(Res.string.catalog_group_progress, ownedText, totalText),
        modifier = Modifier
            .clearAndSetSemantics { contentDescription = description }
            .background(container, RoundedCornerShape(8.dp))
            .padding(horizontal = 10.dp, vertical = 5.dp),
        color = content,
        style = MaterialTheme.typography.labelLarge,
    )
}
