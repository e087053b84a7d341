/*
 * Renders the body of a screen for editing one coin's catalogue entry: photos for each side, which
 * side the catalogue shows, catalogue and series, one input per catalogue field, mints, and Back
 * and Save buttons. All editable state lives in MutableState holders supplied by the caller; this
 * class reads and writes them but creates none. The choosingSeries, choosingDate,
 * choosingDenomination, choosingMints and confirmMints flags are only set to true here, so the
 * dialogs they open are handled outside this class. Validity flags and parsed values arrive
 * precomputed, and field errors show only once Save has set attemptedSave.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.valdetec.app.data.CatalogEditRequest
import com.valdetec.app.data.CatalogSeries
import com.valdetec.app.data.Coin
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.catalog_choose_mint
import com.valdetec.app.resources.catalog_invalid_fields
import com.valdetec.app.resources.catalog_move_hint
import com.valdetec.app.resources.catalog_photo_side
import com.valdetec.app.resources.catalog_photo_side_default
import com.valdetec.app.resources.mint
import com.valdetec.app.resources.obverse
import com.valdetec.app.resources.plan_transfer_help
import com.valdetec.app.resources.profile_photo_error
import com.valdetec.app.resources.required_field
import com.valdetec.app.resources.reverse
import com.valdetec.app.resources.series

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Implements a composable function of PaddingValues, so an instance can be passed directly as a
 * content lambda that receives padding; each constructor value is read as it stood when the
 * instance was built, while the MutableState parameters stay live across recompositions.
 */
private class CatalogEditorScreenContent(
    private val request: CatalogEditRequest,
    private val catalogs: List<CoinCatalog>,
    private val busy: Boolean,
    private val assignmentLocked: Boolean,
    private val selectedSeries: CatalogSeries?,
    private val catalogId: MutableState<String>,
    private val selectedSeriesId: MutableState<String?>,
    private val series: List<CatalogSeries>,
    private val source: Coin,
    private val picker: PhotoPicker,
    private val valid: Boolean,
    private val error: StringResource?,
    private val reversePhoto: MutableState<Boolean>,
    private val onPhotoChange: (Boolean, String?) -> Unit,
    private val catalogPhotoReverse: MutableState<Boolean?>,
    private val choosingSeries: MutableState<Boolean>,
    private val onManageSeries: (String) -> Unit,
    private val denomination: Int?,
    private val choosingDate: MutableState<Boolean>,
    private val choosingDenomination: MutableState<Boolean>,
    private val fields: MutableState<ArrayList<String>>,
    private val choosingMints: MutableState<Boolean>,
    private val attemptedSave: MutableState<Boolean>,
    private val required: Set<CatalogField>,
    private val validDate: Boolean,
    private val validCoinYear: Boolean,
    private val mintage: Int?,
    private val price: Long?,
    private val mints: MutableState<Set<String>>,
    private val availableMints: List<String>,
    private val onBack: () -> Unit,
    private val confirmMints: MutableState<Boolean>,
    private val onSave: (Coin, Set<String>) -> Unit,
    private val date: UiDate,
    private val coinYear: Int?,
) : @Composable (PaddingValues) -> Unit {
    @Composable override fun invoke(padding: PaddingValues) {
        // The inner column takes all leftover height through weight(1f) and scrolls on its own,
        // which keeps the divider and button row pinned at the bottom however long the form grows.
        Column(Modifier.fillMaxSize().padding(padding).padding(horizontal = 20.dp)) {
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceEvenly, Alignment.Top) {
                // Builds the reverse column first, then the obverse one; the photo and its text
                // button both call choosePhoto with the same side, and the photo's click is
                // disabled while busy.
                listOf(true, false).forEach { reverseSide ->
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        CoinPhoto(
                            source,
                            reverseSide,
                            Modifier
                                .size(96.dp)
                                .clickable(
                                    enabled = !busy,
                                    role = Role.Button,
                                ) { choosePhoto(busy, picker, reversePhoto, reverseSide) },
                        )
                        AppTextButton(onClick = { choosePhoto(busy, picker, reversePhoto, reverseSide) }, enabled = !busy) {
                            Text(if (reverseSide) "Reverse" else "Obverse")
                        }
                        // A side already recorded can be cleared here.
                        val recorded = if (reverseSide) source.reversePhoto else source.obversePhoto
                        // Remove appears only when the coin already has a photo for that side, and
                        // it passes null to onPhotoChange for that side.
                        if (recorded != null) {
                            AppTextButton(onClick = { onPhotoChange(reverseSide, null) }, enabled = !busy) {
                                Text("Remove")
                            }
                        }
                    }
                }
            }
            Text(
                stringResource(Res.string.catalog_photo_side),
                style = MaterialTheme.typography.titleSmall,
            )
            // null keeps the default side for the catalogue photo.
            val photoSides =
                listOf(
                    null to Res.string.catalog_photo_side_default,
                    true to Res.string.reverse,
                    false to Res.string.obverse,
                )
            SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
                // The index and list size let itemShape round only the outer ends of the row;
                // selection compares catalogPhotoReverse with each option including null, so a
                // null value highlights the default option.
                photoSides.forEachIndexed { index, (side, label) ->
                    SegmentedButton(
                        selected = catalogPhotoReverse.value == side,
                        onClick = { catalogPhotoReverse.value = side },
                        shape = SegmentedButtonDefaults.itemShape(index, photoSides.size),
                        enabled = !busy,
                        label = { Text(stringResource(label)) },
                    )
                }
            }
            if (request.fromPlan) {
                Text(
                    stringResource(Res.string.plan_transfer_help),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Switching catalogue keeps a series with the same name key, if the new catalogue has one.
            val onSeriesChange =
                remember(selectedSeries, catalogId, selectedSeriesId, series) {
                    { selected: String ->
                        val previousName = selectedSeries?.nameKey
                        // The old name key is read before the catalogue id changes; for example, a
                        // series with key k in catalogue 1 becomes the series in catalogue 2 with
                        // key k, or null if there is none.
                        catalogId.value = selected
                        selectedSeriesId.value =
                            series.firstOrNull { it.catalogId == selected && it.nameKey == previousName }?.id
                    }
                }
            // The catalogue cannot be changed while saving or while assignmentLocked is set.
            CatalogChoice(catalogs, catalogId.value, enabled = !busy && !assignmentLocked, onSelect = onSeriesChange)
            // The move hint appears only when editing an existing entry, marked by a non-null
            // originalId, and the chosen catalogue differs from the coin's current one.
            if (request.originalId != null && catalogId.value != source.catalogId) {
                Text(
                    stringResource(Res.string.catalog_move_hint),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            if (picker.failed) AccountError(Res.string.profile_photo_error)
            // Fields are laid out in CatalogField declaration order, and text values are indexed
            // by ordinal, so fields.value must hold one entry for every CatalogField.
            CatalogField.entries.forEach { field ->
                if (field == CatalogField.Series) {
                    CatalogChoiceField(
                        label = Res.string.series,
                        value = selectedSeries?.name.orEmpty(),
                        enabled = !busy && !assignmentLocked,
                        error =
                            Res.string.required_field.takeIf {
                                // The series error depends only on a save attempt with no series
                                // chosen; it is not looked up in the required set.
                                attemptedSave.value && selectedSeries == null
                            },
                    ) { choosingSeries.value = true }
                    // Manage is hidden while the assignment is locked and receives the currently
                    // chosen catalogue id, not the coin's original one.
                    if (!assignmentLocked) AppTextButton(onClick = { onManageSeries(catalogId.value) }, enabled = !busy) { Text("Manage") }
                } else {
                    val multiline =
                        field == CatalogField.ReverseDescription ||
                            field == CatalogField.ObverseDescription
                    // Before the first save attempt every field shows no error, even when its
                    // contents are already invalid.
                    val error =
                        if (attemptedSave.value) {
                            fieldError(
                                required,
                                validDate,
                                validCoinYear,
                                denomination,
                                mintage,
                                price,
                                fields,
                                catalogId,
                                field,
                            )
                        } else {
                            null
                        }
                    // Date and Denomination use tap-to-pick fields instead of text input: Date
                    // shows its raw text from fields, while Denomination shows a label built from
                    // the parsed value and the current catalogue, or empty when unparsed.
                    if (field == CatalogField.Date || field == CatalogField.Denomination) {
                        CatalogChoiceField(
                            label = field.label,
                            value = if (field == CatalogField.Date) field(fields, field) else denomination?.let { denominationLabel(it, catalogId.value) }.orEmpty(),
                            enabled = !busy,
                            error = error,
                            icon = if (field == CatalogField.Date) Icons.Filled.DateRange else Icons.Filled.ArrowDropDown,
                        ) { if (field == CatalogField.Date) choosingDate.value = true else choosingDenomination.value = true }
                        // Acts like continue, skipping the text field below for these two fields.
                        return@forEach
                    }
                    AppOutlinedTextField(
                        value = fields.value[field.ordinal],
                        onValueChange = { value ->
                            fields.value =
                                ArrayList(fields.value).also {
                                    it[field.ordinal] = value
                                }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !busy,
                        label = { Text(stringResource(field.label) + if (field in required) " *" else "") },
                        singleLine = !multiline,
                        minLines = if (multiline) 3 else 1,
                        keyboardOptions =
                            KeyboardOptions(
                                keyboardType =
                                    when {
                                        // The numeric check comes first, so Price gets the decimal
                                        // keyboard only if it is not itself marked numeric.
                                        field.numeric -> KeyboardType.Number
                                        field == CatalogField.Price -> KeyboardType.Decimal
                                        else -> KeyboardType.Text
                                    },
                            ),
                        isError = error != null,
                        supportingText =
                            error?.let { message ->
                                { Text(stringResource(message)) }
                            },
                    )
                    // The mint picker sits directly after the Quality input rather than being a
                    // CatalogField of its own.
                    if (field == CatalogField.Quality) {
                        CatalogChoiceField(
                            label = Res.string.mint,
                            value = mints.value.sorted().joinToString(", "),
                            enabled = !busy,
                            error =
                                Res.string.catalog_choose_mint.takeIf {
                                    // Flags an empty selection or any mint no longer offered; for
                                    // example, chosen {A} with available [B] shows the error.
                                    attemptedSave.value && (mints.value.isEmpty() || mints.value.any { it !in availableMints })
                                },
                        ) { choosingMints.value = true }
                    }
                }
            }
            // This summary message depends on the overall valid flag, so it can appear even when
            // no single field shows an error.
            if (attemptedSave.value && !valid) AccountError(Res.string.catalog_invalid_fields)
            // The caller's error is passed through on every composition, whether or not a save has
            // been attempted.
            AccountError(error)
        }
        // The divider sits outside the scrolling column, so it always marks the top of the fixed
        // button row.
        HorizontalDivider()
        Row(
            Modifier.fillMaxWidth().padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Back is disabled while busy, the same as every other control on the screen.
            AppOutlinedButton(onClick = onBack, modifier = Modifier.weight(1f), enabled = !busy) { Text("Back") }
            AppButton(
                onClick = {
                    attemptedSave.value = true
                    if (valid) {
                        // Dropping a mint the request already had needs confirmation first.
                        if ((request.mints - mints.value).isNotEmpty()) {
                            // Only the confirmation flag is set here; save is not called, so a
                            // valid form with removed mints waits on that confirmation. For
                            // example, request mints {A, B} with current {A} leaves {B} and asks
                            // first, while only adding mints skips this step.
                            confirmMints.value = true
                        } else {
                            // Passes the current catalogue, series, parsed numbers, field texts,
                            // catalogue photo side and mints to save, with valid passed again even
                            // though it was just checked.
                            save(valid, onSave, date, denomination, selectedSeries, mintage, price, source, coinYear, catalogId, fields, catalogPhotoReverse, mints)
                        }
                    }
                },
                modifier = Modifier.weight(1f),
                enabled = !busy,
            ) { Text(if (busy) "Saving…" else "Save") }
        }
        }
    }
}
