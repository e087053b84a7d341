package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.CatalogSeries
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.data.PlannedCoinDraft
import com.valdetec.app.data.catalogDenominations
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.add_plan_coin
import com.valdetec.app.resources.era_name
import com.valdetec.app.resources.invalid_catalog_year
import com.valdetec.app.resources.invalid_mintage
import com.valdetec.app.resources.manage_series
import com.valdetec.app.resources.material
import com.valdetec.app.resources.mintage
import com.valdetec.app.resources.planned_coin_name
import com.valdetec.app.resources.required_field_label
import com.valdetec.app.resources.save
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun PlannedCoinEditorScreen(
    series: List<CatalogSeries>,
    catalogs: List<CoinCatalog>,
    initialCatalogId: String,
    busy: Boolean,
    error: StringResource?,
    onBack: () -> Unit,
    onManageSeries: (String) -> Unit,
    onSave: (PlannedCoinDraft) -> Unit,
) {
    // Keeps the initial id only if it names a shown catalog, else takes the first catalog, and
    // keeps the initial id only when the list is empty. rememberSaveable runs this once, so later
    // catalog changes don't re-pick.
    val catalogId = rememberSaveable { mutableStateOf(initialCatalogId.takeIf { id -> catalogs.any { it.id == id } } ?: catalogs.firstOrNull()?.id ?: initialCatalogId) }
    val availableSeries = series.filter { it.catalogId == catalogId.value }
    val yearText = rememberSaveable { mutableStateOf("") }
    val name = rememberSaveable { mutableStateOf("") }
    val material = rememberSaveable { mutableStateOf("") }
    val denomination = rememberSaveable { mutableStateOf<Int?>(null) }
    val mintageText = rememberSaveable { mutableStateOf("") }
    val seriesId = rememberSaveable { mutableStateOf<String?>(null) }
    val choosingSeries = rememberSaveable { mutableStateOf(false) }
    val choosingDenomination = rememberSaveable { mutableStateOf(false) }
    val attemptedSave = rememberSaveable { mutableStateOf(false) }
    // Looked up among the current catalog's series, so an id from another catalog yields null and
    // blocks saving.
    val selectedSeries = availableSeries.firstOrNull { it.id == seriesId.value }
    val year = yearText.value.toIntOrNull()
    val mintage = mintageText.value.toIntOrNull()
    val validYear = year?.let { it in 1..9999 } == true
    val validMintage = mintage?.let { it > 0 } == true
    val valid = validYear && validMintage && name.value.isNotBlank() && material.value.isNotBlank() && selectedSeries != null && denomination.value in catalogDenominations
    val focusManager = LocalFocusManager.current
    // Ignored while busy, so back and swipe can't leave mid-save. Focus is dropped before leaving.
    val cancel = remember(busy, focusManager, onBack) { { if (!busy) { focusManager.clearFocus(); onBack() } } }
    // Sends system back through the same busy check.
    BackHandler { cancel() }

    Scaffold(modifier = Modifier.swipeBack(enabled = !busy, onBack = cancel).imePadding(), topBar = { CoinTopBar(stringResource(Res.string.add_plan_coin), cancel, enabled = !busy) }, containerColor = MaterialTheme.colorScheme.background) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Clearing the series stops one from an earlier catalog from being selected again when
            // switching back.
            CatalogPicker(catalogId.value, catalogs, busy) { nextId -> catalogId.value = nextId; seriesId.value = null }
            CatalogSeriesPicker(selectedSeries, selectedSeries != null, !busy) {
                choosingSeries.value = true
            }
            // Opens series management for the current catalog when none is chosen.
            if (selectedSeries == null) TextButton(onClick = { onManageSeries(catalogId.value) }, enabled = !busy) { Text(stringResource(Res.string.manage_series)) }
            // Digits only and at most four, so the 1..9999 check in effect rejects just empty text
            // and all-zero years like "0000".
            PlannedTextField(Res.string.era_name, yearText.value, { yearText.value = it.filter(Char::isDigit).take(4) }, !busy, numeric = true, error = if (attemptedSave.value && validYear.not()) Res.string.invalid_catalog_year else null)
            PlannedTextField(Res.string.planned_coin_name, name.value, { name.value = it }, !busy)
            PlannedTextField(Res.string.material, material.value, { material.value = it }, !busy)
            CatalogDenominationPickerField(denomination.value, !busy) {
                choosingDenomination.value = true
            }
            // Nine digits top out at 999,999,999, under Int.MAX_VALUE, so parsing fails only on
            // empty text and the > 0 check rejects zero.
            PlannedTextField(Res.string.mintage, mintageText.value, { mintageText.value = it.filter(Char::isDigit).take(9) }, !busy, numeric = true, error = if (attemptedSave.value && validMintage.not()) Res.string.invalid_mintage else null)
            AccountError(error)
            Button(onClick = {
                attemptedSave.value = true
                if (valid) onSave(PlannedCoinDraft(catalogId.value, seriesId.value.orEmpty(), year!!, name.value, material.value, requireNotNull(denomination.value), mintage!!))
            }, modifier = Modifier.fillMaxWidth(), enabled = !busy) {
                if (busy) CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp) else Text(stringResource(Res.string.save))
            }
        }
    }

    if (choosingSeries.value) {
        // Only the current catalog's series are offered.
        CatalogSeriesSelectionDialog(availableSeries, seriesId.value, {
            seriesId.value = it.id
            choosingSeries.value = false
        }) { choosingSeries.value = false }
    }
    if (choosingDenomination.value) {
        CatalogDenominationPicker(denomination.value, {
            denomination.value = it
            choosingDenomination.value = false
        }) { choosingDenomination.value = false }
    }
}

/**
 * Every field is labeled as required. Multi-line fields grow to at most four lines.
 */
@Composable
internal fun PlannedTextField(label: StringResource, value: String, onChange: (String) -> Unit, enabled: Boolean, numeric: Boolean = false, singleLine: Boolean = true, error: StringResource? = null) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        AppOutlinedTextField(value, onChange, Modifier.fillMaxWidth(), enabled = enabled, label = { Text(stringResource(Res.string.required_field_label, stringResource(label))) }, isError = error != null, keyboardOptions = KeyboardOptions(keyboardType = if (numeric) KeyboardType.Number else KeyboardType.Text), singleLine = singleLine, maxLines = if (singleLine) 1 else 4)
        AccountError(error)
    }
}
