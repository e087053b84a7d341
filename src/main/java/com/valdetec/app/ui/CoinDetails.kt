/*
 * Draws one coin's detail screen as a Scaffold. The top bar holds the optional actions, and the
 * scrolling body lists the photos, errors, properties and, outside catalog mode, the holdings and
 * trade buttons. Which controls appear is decided by the nullable callbacks: a null callback
 * removes its button rather than disabling it. The only local state is shareFailed. It is kept per
 * coin id and set by a share that runs in the composition's coroutine scope. An empty release date
 * and a zero mintage or price become null before they reach CoinProperty.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.PublicUserProfile
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.add_to_favorites
import com.valdetec.app.resources.artist
import com.valdetec.app.resources.buy
import com.valdetec.app.resources.catalog_number
import com.valdetec.app.resources.coin_market_price
import com.valdetec.app.resources.coin_owner
import com.valdetec.app.resources.delete_catalog_coin
import com.valdetec.app.resources.denomination
import com.valdetec.app.resources.diameter
import com.valdetec.app.resources.edge
import com.valdetec.app.resources.edit_catalog_coin
import com.valdetec.app.resources.edit_quantity
import com.valdetec.app.resources.favorite_save_error
import com.valdetec.app.resources.in_collection
import com.valdetec.app.resources.mass
import com.valdetec.app.resources.metal
import com.valdetec.app.resources.mintage
import com.valdetec.app.resources.obverse_description
import com.valdetec.app.resources.pure_metal_mass
import com.valdetec.app.resources.quality
import com.valdetec.app.resources.quantity_by_mint
import com.valdetec.app.resources.release_date
import com.valdetec.app.resources.remove_from_favorites
import com.valdetec.app.resources.report_coin
import com.valdetec.app.resources.reverse_description
import com.valdetec.app.resources.sale
import com.valdetec.app.resources.sculptor
import com.valdetec.app.resources.series
import com.valdetec.app.resources.share_coin
import com.valdetec.app.resources.share_coin_error
import com.valdetec.app.resources.thickness
import com.valdetec.app.resources.trade
import com.valdetec.app.resources.write_message
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * One coin: both sides, its catalog properties and the holdings per mint. Every action is offered
 * only when its callback is given. [ownerProfile] is another collector whose collection is shown;
 * the share card names [signedInUserName], or else that owner. [fromCatalog] hides the holdings
 * and the favorite, for coins opened from the catalog editor.
 */
@Composable
internal fun CoinDetails(
    entry: CatalogEntry,
    catalogName: String,
    isFavorite: Boolean,
    isPendingFavorite: Boolean,
    showFavoriteSaveError: Boolean,
    onToggleFavorite: (Boolean) -> Unit,
    onBack: () -> Unit,
    onEdit: (() -> Unit)? = null,
    onEditTrade: (() -> Unit)? = null,
    onEditOffer: ((OfferEditor) -> Unit)? = null,
    onOpenSeries: ((String) -> Unit)? = null,
    onEditCatalog: (() -> Unit)? = null,
    onDeleteCatalog: (() -> Unit)? = null,
    error: StringResource? = null,
    ownerProfile: PublicUserProfile? = null,
    signedInUserName: PublicUserProfile? = null,
    onExitCoinSelected: (() -> Unit)? = null,
    onMessageProfileSelected: (() -> Unit)? = null,
    detailsTitle: StringResource = Res.string.in_collection,
    canUseMarket: Boolean = false,
    onReportCoin: (() -> Unit)? = null,
    fromCatalog: Boolean = false,
) {
    val coin = entry.coin
    val platform = LocalPlatformUi.current
    val scope = rememberCoroutineScope()
    // The signed-in user wins over the viewed owner. With neither present, shareOwner is null and
    // the share button is not drawn.
    val shareOwner = signedInUserName ?: ownerProfile
    // Keyed on coin.id, so a failed share on one coin does not leave its error showing after the
    // screen switches to another coin.
    var shareFailed by remember(coin.id) { mutableStateOf(false) }
    // Resolved here because stringResource is composable and cannot run inside the coroutine that
    // the share button launches. The same text labels the share icon.
    val shareTitle = stringResource(Res.string.share_coin)
    // The primary colour is converted to an ARGB Int for the platform share call, which runs
    // outside composition and cannot read the theme there.
    val accent = MaterialTheme.colorScheme.primary.toArgb()
    Scaffold(
        modifier = Modifier.swipeBack(onBack = onBack),
        topBar = {
            CoinTopBar(catalogName, onBack) {
                // In catalog mode the favorite toggle is left out, together with the holdings
                // further down.
                if (!fromCatalog) {
                    // The button asks for the opposite of the current state and is disabled while
                    // a favorite change is pending. This stops a second tap from sending another
                    // toggle before the first one settles.
                    IconButton(onClick = { onToggleFavorite(!isFavorite) }, enabled = !isPendingFavorite) {
                        Icon(
                            if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                            stringResource(if (isFavorite) Res.string.remove_from_favorites else Res.string.add_to_favorites),
                        )
                    }
                }
                // Sharing needs someone to name on the card, so the button exists only when
                // shareOwner is non-null.
                if (shareOwner != null) {
                    IconButton(onClick = {
                        scope.launch {
                            // Any exception from shareCoin sets shareFailed to true. A later
                            // successful share sets it back to false, which hides the error again.
                            shareFailed = runCatching {
                                platform.shareCoin(entry, catalogName, detailsTitle, shareOwner, canUseMarket, accent, shareTitle)
                            }.isFailure
                        }
                    }) { Icon(Icons.Filled.Share, shareTitle) }
                }
                // Each of the following four top bar actions is drawn only when its callback is
                // given, and tapping it just calls that callback.
                onMessageProfileSelected?.let { IconButton(it) { Icon(Icons.AutoMirrored.Filled.Send, stringResource(Res.string.write_message)) } }
                onReportCoin?.let { IconButton(it) { Icon(Icons.Outlined.Flag, stringResource(Res.string.report_coin)) } }
                onEditCatalog?.let { IconButton(it) { Icon(Icons.Outlined.Edit, stringResource(Res.string.edit_catalog_coin)) } }
                onDeleteCatalog?.let { IconButton(it) { Icon(Icons.Outlined.Delete, stringResource(Res.string.delete_catalog_coin)) } }
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The photos come first, then the name, then up to three error lines in a fixed order:
            // favorite save, share, and the caller's error.
            CoinPhotos(coin)
            Text(coin.name, style = MaterialTheme.typography.headlineSmall)
            if (showFavoriteSaveError) AccountError(Res.string.favorite_save_error)
            if (shareFailed) AccountError(Res.string.share_coin_error)
            AccountError(error)
            // The owner row appears only when another collector's collection is shown. Tapping it
            // runs onExitCoinSelected, if that is given.
            ownerProfile?.let { CoinProperty(Res.string.coin_owner, it.name, onExitCoinSelected) }
            CoinProperty(Res.string.catalog_number, coin.catalogNumber)
            // The denomination text depends on the catalog as well as the value, so coin.catalogId
            // is passed along with it.
            CoinProperty(Res.string.denomination, denominationLabel(coin.denomination, coin.catalogId))
            // An empty release date turns into null instead of reaching formatDate.
            CoinProperty(Res.string.release_date, coin.releaseDate.takeIf { it.isNotEmpty() }?.let(::formatDate))
            // The nested lets build a click handler only when the coin has a series and
            // onOpenSeries is given. That handler opens that particular series name.
            CoinProperty(Res.string.series, coin.series, coin.series?.let { series -> onOpenSeries?.let { { it(series) } } })
            CoinProperty(Res.string.metal, coin.metal)
            CoinProperty(Res.string.quality, coin.quality)
            // A mintage or price of zero is unknown and hidden.
            CoinProperty(Res.string.mintage, coin.mintage.takeIf { it > 0 }?.let(::formatCount))
            CoinProperty(Res.string.mass, coin.mass)
            CoinProperty(Res.string.diameter, coin.diameter)
            CoinProperty(Res.string.thickness, coin.thickness)
            CoinProperty(Res.string.pure_metal_mass, coin.pureMetalMass)
            CoinProperty(Res.string.edge, coin.edge)
            CoinProperty(Res.string.artist, coin.artist)
            CoinProperty(Res.string.sculptor, coin.sculptor)
            // The price is stored in kopecks and formatted by formatPrice.
            CoinProperty(Res.string.coin_market_price, coin.priceKopecks.takeIf { it > 0 }?.let(::formatPrice))
            // The reverse side's description comes before the obverse's. A blank description,
            // including one of only whitespace, is skipped.
            if (coin.reverseDescription.isNotBlank()) CoinSideText(Res.string.reverse_description, coin.reverseDescription)
            if (coin.obverseDescription.isNotBlank()) CoinSideText(Res.string.obverse_description, coin.obverseDescription)
            // The holdings section, its title and the edit and trade buttons show only when the
            // screen is not opened from the catalog.
            if (!fromCatalog) {
                HorizontalDivider()
                // The section title is supplied by the caller, and the same title is also passed
                // to the share card.
                Text(stringResource(detailsTitle), style = MaterialTheme.typography.titleMedium)
                // Variants are sorted by mint, so their lines appear in the same order whatever
                // order entry.variants has.
                entry.variants.sortedBy { it.mint }.forEach { variant ->
                    Text(stringResource(Res.string.quantity_by_mint, variant.mint, formatCount(variant.quantity)))
                }
                // Quantities can be edited only when onEdit is given, and that button fills the
                // full width.
                onEdit?.let { AppButton(onClick = it, modifier = Modifier.fillMaxWidth()) { Text(stringResource(Res.string.edit_quantity)) } }
                // Each button in this row has weight 1, so the buttons present split the width
                // evenly. With trade, sale and buy each takes a third; with only sale and buy each
                // takes half. If neither callback is given, the row is empty.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    onEditTrade?.let { AppOutlinedButton(onClick = it, modifier = Modifier.weight(1f)) { Text(stringResource(Res.string.trade)) } }
                    // One callback drives two buttons, and which editor opens depends on the
                    // OfferEditor value passed: Sale or Buy.
                    onEditOffer?.let { edit ->
                        AppOutlinedButton(onClick = { edit(OfferEditor.Sale) }, modifier = Modifier.weight(1f)) { Text(stringResource(Res.string.sale)) }
                        AppOutlinedButton(onClick = { edit(OfferEditor.Buy) }, modifier = Modifier.weight(1f)) { Text(stringResource(Res.string.buy)) }
                    }
                }
            }
        }
    }
}
