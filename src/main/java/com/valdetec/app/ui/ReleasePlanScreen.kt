/*
 * Shows release plans as a scrollable list of planned coins, grouped by year and then by series,
 * and opens a detail screen for the coin the user taps. Planned coins already moved into the
 * catalog are left out, and each remaining one gets a catalog photo when releasePhotos can match
 * it to a catalog coin unambiguously. A nullable transfer callback is passed down from the public
 * entry points to the detail screen, and the transfer button appears only when that callback is
 * present. The selected coin is stored as a saveable key, so the screen shows either the list or
 * one coin's details, never both.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.Coin
import com.valdetec.app.data.CoinReleasePlan
import com.valdetec.app.data.PlannedCoin
import com.valdetec.app.data.mintageCount
import com.valdetec.app.data.plannedSeriesName
import com.valdetec.app.data.releaseYear
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.catalog_denomination_year
import com.valdetec.app.resources.coin_placeholder
import com.valdetec.app.resources.mintage
import com.valdetec.app.resources.mintage_in_thousands
import com.valdetec.app.resources.no_releases
import com.valdetec.app.resources.plan_material_and_quality
import com.valdetec.app.resources.plan_mintage_in_list
import com.valdetec.app.resources.planned_issue_year
import com.valdetec.app.resources.release_plan_year
import com.valdetec.app.resources.release_plans
import com.valdetec.app.resources.series
import com.valdetec.app.resources.transfer_to_catalog
import com.valdetec.app.resources.year_with_suffix
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Shows a single year's plan with that year in the title, so the year headers are turned off.
 */
@Composable
fun ReleasePlanScreen(plan: CoinReleasePlan, catalog: List<CatalogEntry>, onBack: () -> Unit, onTransfer: ((Int, PlannedCoin, String, Coin?) -> Unit)?) =
    PlannedCoinsScreen(listOf(plan), catalog, stringResource(Res.string.release_plan_year, plan.year), false, onBack, onTransfer)

/**
 * Shows all plans under one title and turns on a header for each year, because coins from several
 * years are mixed in one list.
 */
@Composable
fun ReleasePlansScreen(plans: List<CoinReleasePlan>, catalog: List<CatalogEntry>, onBack: () -> Unit, onTransfer: ((Int, PlannedCoin, String, Coin?) -> Unit)?) =
    PlannedCoinsScreen(plans, catalog, stringResource(Res.string.release_plans), true, onBack, onTransfer)

@Composable
private fun PlannedCoinsScreen(
    plans: List<CoinReleasePlan>,
    catalog: List<CatalogEntry>,
    title: String,
    showYears: Boolean,
    onBack: () -> Unit,
    onTransfer: ((Int, PlannedCoin, String, Coin?) -> Unit)?,
) {
    // Holds the key of the open coin, and null means the list is showing; if the key stops
    // matching any item, for example after that coin is transferred and filtered out, the list is
    // shown again.
    var selectedKey by rememberSaveable { mutableStateOf<String?>(null) }
    // This is created before the early return below, so the list keeps its scroll position while a
    // coin's details are open.
    val listState = rememberLazyListState()
    // This is rebuilt only when plans or catalog change; the result is ordered newest plan year
    // first, then by group order, then by coin order within each group.
    val planned = remember(plans, catalog) {
        // Planned coins already transferred to the catalog are hidden
        val transferred = catalog.mapNotNull { entry ->
            val year = entry.coin.planYear
            val number = entry.coin.planNumber
            // Catalog entries that lack either plan field are ignored; an entry with planYear 2024
            // and planNumber 3 hides coin number 3 of the 2024 plan.
            if (year != null && number != null) year to number else null
        }.toSet()
        plans.sortedByDescending { it.year }.flatMap { plan ->
            val photos = releasePhotos(plan, catalog)
            plan.groups.flatMap { group ->
                group.coins.filterNot { (plan.year to it.number) in transferred }.map { coin ->
                    PlannedCatalogItem(plan.year, group.title, coin, photos[coin.number])
                }
            }
        }
    }
    val selected = planned.firstOrNull { it.key == selectedKey }
    if (selected != null) {
        // Both system back and the detail screen's own back action clear the selection instead of
        // calling onBack, so back returns to the list.
        val closeCoin = { selectedKey = null }
        BackHandler(onBack = closeCoin)
        PlannedCoinScreen(
            selected.year,
            selected.coin,
            selected.series,
            selected.photo,
            closeCoin,
            onTransfer?.let { transfer -> { transfer(selected.year, selected.coin, selected.series, selected.photo) } },
        )
        // Returning here skips the list entirely while a coin is open.
        return
    }
    val colors = MaterialTheme.colorScheme
    val typography = MaterialTheme.typography
    Scaffold(
        modifier = Modifier.swipeBack(onBack = onBack),
        topBar = { CoinTopBar(title, onBack) },
        containerColor = colors.background,
    ) { pad ->
        LazyColumn(Modifier.fillMaxSize().padding(pad), listState, contentPadding = PaddingValues(horizontal = 20.dp, vertical = 12.dp)) {
            if (planned.isEmpty()) item { Text(stringResource(Res.string.no_releases), Modifier.padding(vertical = 20.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyLarge) }
            // groupBy keeps the order in which keys first appear, so years stay in descending
            // order and series follow the plan's group order.
            planned.groupBy { it.year }.forEach { (year, yearly) ->
                if (showYears) item(key = "year:$year") { SectionHeader(year.toString(), typography) }
                yearly.groupBy { it.series }.forEach { (series, coins) ->
                    item(key = "series:$year:$series") { Text(series, Modifier.padding(top = 10.dp, bottom = 6.dp), style = typography.titleSmall, color = colors.primary) }
                    // Tapping a row stores its key, which on the next recomposition switches the
                    // screen to that coin's details.
                    items(coins.size, key = { coins[it].key }) { index -> PlannedCoinRow(coins[index].coin, coins[index].year, coins[index].photo, { selectedKey = coins[index].key }) }
                }
            }
        }
    }
}

@Composable
private fun PlannedCoinRow(coin: PlannedCoin, year: Int, photo: Coin?, onOpen: () -> Unit) {
    val typography = MaterialTheme.typography
    val secondary = MaterialTheme.colorScheme.onSurfaceVariant
    Row(
        Modifier.fillMaxWidth().clickable(role = Role.Button, onClick = onOpen).heightIn(min = 100.dp).padding(vertical = 12.dp),
        Arrangement.spacedBy(15.dp),
        Alignment.CenterVertically,
    ) {
        // Coins without a matched catalog photo show the generic placeholder at the same size, so
        // rows stay aligned.
        if (photo != null) CoinPhoto(photo, true, Modifier.size(72.dp)) else Image(painterResource(Res.drawable.coin_placeholder), null, Modifier.size(72.dp))
        Column(Modifier.weight(1f), Arrangement.spacedBy(3.dp), Alignment.Start) {
            Text(coin.name, style = typography.titleMedium)
            Text(stringResource(Res.string.catalog_denomination_year, denominationLabel(coin.denomination), year), color = secondary, style = typography.bodyMedium)
            Text(stringResource(Res.string.plan_mintage_in_list, coin.mintageThousands), color = secondary, style = typography.bodySmall)
        }
    }
    HorizontalDivider()
}

@Composable
private fun PlannedCoinScreen(year: Int, coin: PlannedCoin, series: String, photo: Coin?, onBack: () -> Unit, onTransfer: (() -> Unit)?) {
    val typography = MaterialTheme.typography
    val title = typography.titleMedium
    Scaffold(
        modifier = Modifier.swipeBack(onBack = onBack),
        topBar = { CoinTopBar(denominationLabel(coin.denomination), onBack, titleStyle = typography.titleLarge.copy(fontWeight = title.fontWeight, fontFamily = title.fontFamily)) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(20.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(coin.name, Modifier.fillMaxWidth().semantics { heading() }, textAlign = TextAlign.Center, style = typography.headlineMedium.copy(fontWeight = title.fontWeight, fontFamily = title.fontFamily))
            // A matched catalog coin supplies the photos; otherwise a larger placeholder is
            // centred.
            if (photo != null) CoinPhotos(photo) else Image(painterResource(Res.drawable.coin_placeholder), null, Modifier.size(280.dp).align(Alignment.CenterHorizontally))
            HorizontalDivider()
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                CoinProperty(Res.string.series, plannedSeriesName(series))
                CoinProperty(Res.string.planned_issue_year, stringResource(Res.string.year_with_suffix, year))
                CoinProperty(Res.string.mintage, stringResource(Res.string.mintage_in_thousands, coin.mintageThousands))
                CoinProperty(Res.string.plan_material_and_quality, coin.material)
            }
            // The button appears only when a transfer action was supplied, which the wrappers
            // below do only for administrators.
            if (onTransfer != null) AppButton(onTransfer, Modifier.fillMaxWidth()) { Text(stringResource(Res.string.transfer_to_catalog)) }
        }
    }
}

// Matches planned coins to catalog coins of the plan's year by name and denomination,
// falling back to the mintage when a name and denomination pair is ambiguous.
private fun releasePhotos(plan: CoinReleasePlan, catalog: List<CatalogEntry>): Map<Int, Coin> {
    val planned = plan.groups.flatMap { it.coins }
    // Planned coins in the same plan that share a normalized name and denomination end up in one
    // list; its size shows whether that pair is ambiguous on the plan side.
    val plannedByKey = planned.groupBy { releaseKey(it.name, it.denomination) }
    // Only catalog coins whose releaseYear equals the plan year are candidates.
    val candidatesByKey = catalog.map { it.coin }.filter { it.releaseYear == plan.year }.groupBy { releaseKey(it.name, it.denomination) }
    return planned.mapNotNull { release ->
        val key = releaseKey(release.name, release.denomination)
        val candidates = candidatesByKey[key].orEmpty()
        // getValue cannot fail here, because every key was built from this same planned list.
        val samePlan = plannedByKey.getValue(key)
        val mintage = release.mintageCount()
        val coin = when {
            // If exactly one planned coin and exactly one catalog coin share the key, they are
            // paired without checking mintage.
            candidates.size == 1 && samePlan.size == 1 -> candidates.single()
            // An ambiguous pair with no planned mintage cannot be resolved, so the coin gets no
            // photo.
            mintage == null -> null
            // This applies only if no other same-key planned coin has this mintage; for planned
            // mintages 3000 and 500 against catalog coins with 3000 and 500, each is matched, but
            // two planned coins both at 3000 get nothing.
            samePlan.count { it.mintageCount() == mintage } == 1 -> candidates.singleOrNull { it.mintage == mintage }
            else -> null
        }
        coin?.let { release.number to it }
    }.toMap()
}

/**
 * Trimming and lowercasing let "Lynx " and "lynx" match, while the denomination must be equal
 * exactly.
 */
private fun releaseKey(name: String, denomination: Int): Pair<String, Int> =
    name.trim().lowercase() to denomination

/** One year's release plan; administrators can move a planned coin into the catalog. */
@Composable
internal fun ReleasePlanContent(plan: CoinReleasePlan, entries: List<CatalogEntry>, administrator: Boolean, model: CoinsController, onBack: () -> Unit) =
    ReleasePlanScreen(plan, entries, onBack, if (administrator) model::transferPlannedCoin else null)

/** The release plans of every year; administrators can move a planned coin into the catalog. */
@Composable
internal fun AllReleasePlansContent(plans: List<CoinReleasePlan>, entries: List<CatalogEntry>, administrator: Boolean, model: CoinsController, onBack: () -> Unit) =
    ReleasePlansScreen(plans, entries, onBack, if (administrator) model::transferPlannedCoin else null)
