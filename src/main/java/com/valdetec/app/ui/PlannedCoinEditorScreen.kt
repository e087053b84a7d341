/*
 * A Compose screen for entering a planned coin. It keeps each form field in saveable state and
 * recomputes validity from those fields on every recomposition, then passes state and callbacks to
 * PlannedCoinEditorContent inside a Scaffold. Series and denomination are chosen in dialogs drawn
 * over the scaffold while their flags are set. The system back handler, the top bar and swipe-back
 * all call one cancel lambda, which does nothing while busy.
 */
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
    // Starts on initialCatalogId if catalogs contains it, otherwise the first catalog, otherwise
    // initialCatalogId when catalogs is empty; because this is saveable, later changes to either
    // parameter do not reset the choice.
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
    // If seriesId belongs to another catalog's series, this is null, so switching catalogs leaves
    // the form invalid instead of keeping a mismatched series.
    val selectedSeries = availableSeries.firstOrNull { it.id == seriesId.value }
    val year = yearText.value.toIntOrNull()
    val mintage = mintageText.value.toIntOrNull()
    // The text must parse as an Int within 1..9999, so "0", "10000" and "abc" all fail; mintage
    // must be above zero, and text beyond the Int range fails because toIntOrNull returns null.
    val validYear = year?.let { it in 1..9999 } == true
    val validMintage = mintage?.let { it > 0 } == true
    // A null denomination fails the membership check, so the user must pick one before valid can
    // become true.
    val valid = validYear && validMintage && name.value.isNotBlank() && material.value.isNotBlank() && selectedSeries != null && denomination.value in catalogDenominations
    val focusManager = LocalFocusManager.current
    // Keyed on busy so the lambda always reads the current flag; focus is cleared before onBack
    // runs.
    val cancel = remember(busy, focusManager, onBack) { { if (!busy) { focusManager.clearFocus(); onBack() } } }
    BackHandler { cancel() }

    Scaffold(modifier = Modifier.swipeBack(enabled = !busy, onBack = cancel).imePadding(), topBar = { CoinTopBar(stringResource(Res.string.add_plan_coin), cancel, enabled = !busy) }, containerColor = MaterialTheme.colorScheme.background) { padding ->
        PlannedCoinEditorContent(
            catalogs, busy, catalogId, seriesId, yearText, validYear, selectedSeries, focusManager, choosingSeries,
            onManageSeries, name, choosingDenomination, material, mintageText, validMintage, error, attemptedSave,
            denomination, cancel, valid, onSave, year, mintage,
        )(padding)
    }

    // Picking a series stores its id and closes the dialog; dismissing closes it and keeps the
    // previous selection.
    if (choosingSeries.value) {
        CatalogSeriesSelectionDialog(availableSeries, seriesId.value, {
            seriesId.value = it.id
            choosingSeries.value = false
        }) { choosingSeries.value = false }
    }
    if (choosingDenomination.value) {
        CatalogDenominationPicker(denomination.value, {
            denomination.value = it
            choosingDenomination.value = false
        }, { choosingDenomination.value = false })
    }
}

/**
 * Wraps the label in the required-field format and shows AccountError under the field. A non-null
 * error also marks the field as in error, numeric switches to a number keyboard, and singleLine
 * false allows up to four lines.
 */
@Composable
internal fun PlannedTextField(label: StringResource, value: String, onChange: (String) -> Unit, enabled: Boolean, numeric: Boolean = false, singleLine: Boolean = true, error: StringResource? = null) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        AppOutlinedTextField(value, onChange, Modifier.fillMaxWidth(), enabled = enabled, label = { Text(stringResource(Res.string.required_field_label, stringResource(label))) }, isError = error != null, keyboardOptions = KeyboardOptions(keyboardType = if (numeric) KeyboardType.Number else KeyboardType.Text), singleLine = singleLine, maxLines = if (singleLine) 1 else 4)
        AccountError(error)
    }
}
