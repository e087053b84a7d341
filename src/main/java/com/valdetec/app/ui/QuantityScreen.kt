/*
 * Lets the user edit per-mint quantities of one coin: owned counts normally, or trade counts in
 * trading mode, where each count is capped by what is owned. QuantityScreen filters and sorts the
 * coin's variants and keeps a saveable text draft that is indexed like them. It renders one
 * QuantityPicker per variant, and each picker's onChange replaces that variant's slot in the
 * draft. Saving is enabled only when every draft value parses and is in range, and onSave receives
 * a map from mint to quantity. While saving is true, swipe-back, the back button, the pickers and
 * the save button are all disabled.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.MAX_COLLECTION_QUANTITY
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.decrement
import com.valdetec.app.resources.edit_quantity
import com.valdetec.app.resources.increment
import com.valdetec.app.resources.quantity_for_mint
import com.valdetec.app.resources.save
import com.valdetec.app.resources.save_error
import com.valdetec.app.resources.trade
import com.valdetec.app.resources.trade_quantity_limit
import org.jetbrains.compose.resources.stringResource

@Composable
fun QuantityScreen(
    entry: CatalogEntry,
    trading: Boolean = false,
    saving: Boolean,
    saveFailed: Boolean,
    onBack: () -> Unit,
    onSave: (Map<String, Int>) -> Unit,
) {
    val coin = entry.coin
    // Trading mode hides variants with quantity 0, since nothing can be traded from them. Sorting
    // by mint fixes the order that the draft's indices depend on.
    val variants = entry.variants
        .filter { !trading || it.quantity > 0 }
        .sortedBy { it.mint }
    // Holds one text per shown variant, in the same order as variants, so it matches by index.
    // Text rather than Int lets a field be empty while editing. It is keyed on coin.id, trading
    // and the shown mints, so switching coin or mode, or a change in the variants, starts a fresh draft.
    var draft by rememberSaveable(coin.id, trading, variants.map { it.mint }) { mutableStateOf(ArrayList(variants.map { (if (trading) it.tradeQuantity else it.quantity).toString() })) }

    // Back navigation is turned off during a save, so the screen cannot be left while the save is
    // running.
    Scaffold(
        modifier = Modifier
            .swipeBack(enabled = !saving, onBack = onBack)
            .imePadding(),
        topBar = { CoinTopBar(stringResource(if (trading) Res.string.trade else Res.string.edit_quantity), onBack, !saving) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(horizontal = 20.dp)) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    CoinPhoto(coin, true, Modifier.size(76.dp))
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(coin.name, style = MaterialTheme.typography.titleLarge)
                        Text(denominationLabel(coin.denomination, coin.catalogId), color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
                HorizontalDivider()
                // In trading mode the picker's maximum is the owned quantity capped at
                // MAX_COLLECTION_QUANTITY, so owning 3 gives a maximum of 3. onChange builds a new
                // ArrayList before replacing the item. Mutating the held list in place would leave
                // the state holding the same, equal list, so the change might not be seen.
                variants.forEachIndexed { index, variant ->
                    QuantityPicker(variant.mint, draft[index], if (trading) minOf(variant.quantity, MAX_COLLECTION_QUANTITY) else MAX_COLLECTION_QUANTITY, !saving, onChange = { value -> draft = ArrayList(draft).also { it[index] = value } }, showOwnedLimit = trading)
                }
                // A polite live region makes screen readers announce the error when it appears,
                // without interrupting current speech.
                if (saveFailed) Text(stringResource(Res.string.save_error), modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite }, color = MaterialTheme.colorScheme.error)
            }
            // Every draft must parse to an Int in 0..MAX_COLLECTION_QUANTITY, and in trading mode
            // it must also not exceed the owned quantity. An empty field parses to null and blocks
            // saving. For example, in trading mode with 2 owned, a draft of "3" disables the
            // button. This check is also what keeps toInt in onClick from throwing.
            val canSave = !saving && variants.indices.all { index -> draft[index].toIntOrNull()?.let { it in 0..MAX_COLLECTION_QUANTITY && (!trading || it <= variants[index].quantity) } == true }
            AppButton(
                onClick = { onSave(variants.mapIndexed { index, variant -> variant.mint to draft[index].toInt() }.toMap()) },
                enabled = canSave,
                modifier = Modifier.fillMaxWidth().padding(top = 10.dp, bottom = 14.dp),
            ) {
                // The spinner replaces the label while saving, and the button stays disabled the
                // whole time because canSave requires !saving.
                if (saving) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp) else Text(stringResource(Res.string.save))
            }
        }
    }
}

/**
 * Shows minus and plus buttons around a numeric text field for one mint. The caller owns the text
 * through value and onChange, and the picker only proposes new strings.
 */
@Composable
fun QuantityPicker(
    mint: String,
    value: String,
    maxQuantity: Int,
    enabled: Boolean,
    onChange: (String) -> Unit,
    quantityLabel: String? = null,
    showOwnedLimit: Boolean = true,
) {
    // Empty text counts as 0 for the buttons, so "-" is disabled and "+" produces "1".
    val quantity = value.toIntOrNull() ?: 0
    val decrementDescription = stringResource(Res.string.decrement, mint)
    val incrementDescription = stringResource(Res.string.increment, mint)
    Column(Modifier.fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val compactButtonPadding = PaddingValues(horizontal = 24.dp, vertical = 6.dp)
            AppOutlinedButton(
                onClick = { onChange((quantity - 1).toString()) },
                enabled = enabled && quantity > 0,
                modifier = Modifier.semantics { contentDescription = decrementDescription },
                contentPadding = compactButtonPadding,
            ) { Text("-") }
            AppOutlinedTextField(
                value = value,
                onValueChange = { text ->
                    // Accept an empty field or digits only, within 0..maxQuantity
                    val parsed = text.toIntOrNull()
                    if (text.isEmpty() || text.all { it in '0'..'9' } && parsed in 0..maxQuantity) onChange(text)
                },
                enabled = enabled,
                label = { Text(quantityLabel ?: stringResource(Res.string.quantity_for_mint, mint)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
            // "+" turns off at maxQuantity, matching the text field's upper bound.
            AppOutlinedButton(
                onClick = { onChange((quantity + 1).toString()) },
                enabled = enabled && quantity < maxQuantity,
                modifier = Modifier.semantics { contentDescription = incrementDescription },
                contentPadding = compactButtonPadding,
            ) { Text("+") }
        }
        // QuantityScreen passes showOwnedLimit = trading, so this hint appears only in trading
        // mode. There it shows the capped owned count that the buttons and field enforce.
        if (showOwnedLimit) {
            Text(
                text = stringResource(Res.string.trade_quantity_limit, formatCount(maxQuantity)),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(horizontal = 12.dp),
            )
        }
    }
}
