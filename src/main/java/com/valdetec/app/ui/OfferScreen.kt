/*
 * Edits either a sale offer or a buy request for one catalog coin, one row per mint, and returns
 * the result as a map through the matching save callback. OfferScreen keeps three per-row lists
 * for quantity text, price text and negotiable flags. All three use the same indexes as the sorted
 * mint list, and validity is recomputed from them on every recomposition. Each edit replaces a
 * whole list with a changed copy. The save button is disabled while saving or while any row is
 * invalid, and its click builds one SaleOffer or BuyRequest per mint, keyed by mint name.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AttachMoney
import androidx.compose.material.icons.outlined.Done
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.BuyRequest
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.MAX_COLLECTION_QUANTITY
import com.valdetec.app.data.SaleOffer
import com.valdetec.app.data.VariantHolding
import com.valdetec.app.data.isValidBuyRequest
import com.valdetec.app.data.isValidSaleOffer
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.buy
import com.valdetec.app.resources.buy_price_hint
import com.valdetec.app.resources.buy_quantity
import com.valdetec.app.resources.buy_quantity_zero_hint
import com.valdetec.app.resources.offer_quantity
import com.valdetec.app.resources.price
import com.valdetec.app.resources.price_negotiable
import com.valdetec.app.resources.sale
import com.valdetec.app.resources.save
import com.valdetec.app.resources.save_error
import com.valdetec.app.resources.saving
import org.jetbrains.compose.resources.stringResource

@Composable
fun OfferScreen(
    entry: CatalogEntry,
    editor: OfferEditor,
    saving: Boolean,
    saveFailed: Boolean,
    onBack: () -> Unit,
    onSaveSale: (Map<String, SaleOffer>) -> Unit,
    onSaveBuy: (Map<String, BuyRequest>) -> Unit
) {
    val sale = editor == OfferEditor.Sale
    // In sale mode only mints the user holds (quantity above zero) get a row, while buy mode shows
    // every variant. Sorting by mint fixes the row order that every state list below is indexed
    // by.
    val mints = entry.variants.filter { !sale || it.quantity > 0 }.sortedBy { it.mint }
    // The state is keyed by coin id and editor, so switching either one starts fresh lists, while
    // saved state keeps typed text across recreation. Quantities stay as strings so that empty or
    // partly typed input survives until validation.
    var quantities by rememberSaveable(entry.coin.id, editor) { mutableStateOf(ArrayList(mints.map { (if (sale) it.saleQuantity else it.buyQuantity).toString() })) }
    // A stored price of zero shows as an empty field rather than a formatted zero.
    var prices by rememberSaveable(entry.coin.id, editor) { mutableStateOf(ArrayList(mints.map { if ((if (sale) it.salePriceKopecks else it.buyPriceKopecks) == 0L) "" else priceInput(if (sale) it.salePriceKopecks else it.buyPriceKopecks) })) }
    // These flags are read only in buy mode.
    var negotiable by rememberSaveable(entry.coin.id, editor) { mutableStateOf(ArrayList(mints.map { it.buyPriceNegotiable })) }
    // Saving is allowed only when every mint row holds a valid offer or request
    val valid = mints.indices.all { index ->
        val quantity = quantities[index].toIntOrNull() ?: return@all false
        // The price may be null for empty or unconvertible text, and the validators decide whether
        // that is acceptable for the row.
        val price = priceToKopecks(prices[index])
        if (sale) isValidSaleOffer(mints[index].quantity, quantity, price)
        else isValidBuyRequest(quantity, negotiable[index], price)
    }
    // Swipe-back and the top bar both receive !saving. imePadding lifts the layout, and with it
    // the bottom save button, above the keyboard.
    Scaffold(
        modifier = Modifier.swipeBack(!saving, onBack).imePadding(),
        topBar = { CoinTopBar(stringResource(if (sale) Res.string.sale else Res.string.buy), onBack, !saving) },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // Weight 1f gives the scrolling rows all the height the save button leaves free, so
            // the button stays pinned below them.
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(vertical = 16.dp)
            ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                CoinPhoto(entry.coin, true, Modifier.size(76.dp))
                Text(entry.coin.name, style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
            }
            mints.forEachIndexed { index, variant ->
                HorizontalDivider()
                // Heading semantics let screen readers jump between mint sections.
                Text(variant.mint, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary, modifier = Modifier.semantics { heading() })
                // Unparsable text counts as zero here, but only for enabling fields and showing
                // errors. Saving uses the stricter check in valid.
                val quantity = quantities[index].toIntOrNull() ?: 0
                if (sale) {
                    // An offer cannot exceed the owned count or the collection cap. For example,
                    // owning 3 limits the picker to 3.
                    val maxQuantity = minOf(variant.quantity, MAX_COLLECTION_QUANTITY)
                    // Each edit copies the list and reassigns it, so the state setter fires and
                    // the row recomposes.
                    QuantityPicker(variant.mint, quantities[index], maxQuantity, !saving, { quantities = ArrayList(quantities).also { items -> items[index] = it } }, stringResource(Res.string.offer_quantity))
                    AppOutlinedTextField(
                        prices[index],
                        { value -> if (value.isEmpty() || value.matches(Regex("[0-9]+([.,][0-9]{0,2})?"))) prices = ArrayList(prices).also { it[index] = value } },
                        Modifier.fillMaxWidth(),
                        !saving,
                        label = { Text(stringResource(Res.string.price)) },
                        leadingIcon = { Icon(Icons.Outlined.AttachMoney, contentDescription = stringResource(Res.string.price)) },
                        isError = prices[index].isNotEmpty() && quantity > 0 && ((priceToKopecks(prices[index]) ?: 0L) !in 1L..99_999_999_900L),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        singleLine = true
                    )
                } else {
                    val selected = negotiable[index]
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // A buy request is bounded only by the collection cap, not by what is
                        // owned.
                        QuantityPicker(variant.mint, quantities[index], MAX_COLLECTION_QUANTITY, !saving, {
                            quantities = ArrayList(quantities).also { items -> items[index] = it }
                        }, stringResource(Res.string.buy_quantity), false)
                        Text(stringResource(Res.string.buy_quantity_zero_hint), style = MaterialTheme.typography.bodySmall)
                        // The whole row is the toggle target, with the checkbox role. The Checkbox
                        // has a null handler, so one tap is handled once, by the row. Both are
                        // disabled while the requested quantity is zero.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .toggleable(
                                    value = selected,
                                    enabled = !saving && quantity > 0,
                                    role = Role.Checkbox,
                                    onValueChange = { negotiable = ArrayList(negotiable).also { items -> items[index] = it } }
                                )
                                .padding(vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            Checkbox(checked = selected, onCheckedChange = null, enabled = !saving && quantity > 0)
                            Text(stringResource(Res.string.price_negotiable))
                        }
                    }
                    // When the price is negotiable the field is hidden. Its text stays in prices
                    // but is ignored at save.
                    if (!selected) {
                        AppOutlinedTextField(
                            prices[index],
                            { value -> if (value.isEmpty() || value.matches(Regex("[0-9]+([.,][0-9]{0,2})?"))) prices = ArrayList(prices).also { it[index] = value } },
                            Modifier.fillMaxWidth(),
                            !saving && quantity > 0,
                            label = { Text(stringResource(Res.string.price)) },
                            leadingIcon = { Icon(Icons.Outlined.AttachMoney, contentDescription = stringResource(Res.string.price)) },
                            supportingText = { Text(stringResource(Res.string.buy_price_hint)) },
                            isError = quantity > 0 && prices[index].isNotEmpty() && ((priceToKopecks(prices[index]) ?: 0L) !in 1L..99_999_999_900L),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                            singleLine = true
                        )
                    }
                }
            }
            // The error line appears under the rows whenever the caller reports a failed save.
            if (saveFailed) Text(stringResource(Res.string.save_error), color = MaterialTheme.colorScheme.error)
            }
            // The button is enabled only when valid holds, and valid requires every quantity to
            // parse and every row to pass its validator. The toInt and checkNotNull calls below
            // rely on that check.
            AppButton(
                onClick = {
                    if (sale) onSaveSale(mints.mapIndexed { index, variant ->
                        val quantity = quantities[index].toInt()
                        // A zero-quantity row is saved with price 0, whatever price text was
                        // typed.
                        val price = if (quantity == 0) 0L else checkNotNull(priceToKopecks(prices[index]))
                        variant.mint to SaleOffer(quantity, price)
                    }.toMap())
                    else onSaveBuy(mints.mapIndexed { index, variant ->
                        val quantity = quantities[index].toInt()
                        // Negotiable or zero rows send price 0, and the negotiable flag is sent
                        // only with a positive quantity. For example, quantity 0 with the box
                        // still checked saves BuyRequest(0, false, 0).
                        val price = if (quantity <= 0 || negotiable[index]) 0L else checkNotNull(priceToKopecks(prices[index]))
                        val request = BuyRequest(price, quantity > 0 && negotiable[index], quantity)
                        variant.mint to request
                    }.toMap())
                },
                enabled = !saving && valid,
                modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp)
            ) {
                // While saving, a spinner replaces the done icon and the label switches to the
                // saving text.
                if (saving) CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = MaterialTheme.colorScheme.onPrimary)
                else Icon(Icons.Outlined.Done, stringResource(Res.string.save))
                Spacer(Modifier.width(8.dp))
                Text(stringResource(if (saving) Res.string.saving else Res.string.save))
            }
        }
    }
}
