/*
 * Renders the form for entering a planned coin and the bar holding its cancel and save buttons.
 * The caller owns all the editable values as MutableState holders and works out the parsed year
 * and mintage, the chosen series and the validity flags. This code only reads and writes those
 * holders. Error messages stay hidden until the first save attempt sets attemptedSave. After that,
 * each field shows its error while its check fails. Save turns the values into a PlannedCoinDraft
 * only when the caller's valid flag is true.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.CatalogSeries
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.data.PlannedCoinDraft
import com.valdetec.app.data.catalogDenominations
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.cancel
import com.valdetec.app.resources.catalog_positive_integer
import com.valdetec.app.resources.coin_name
import com.valdetec.app.resources.denomination
import com.valdetec.app.resources.manage_series
import com.valdetec.app.resources.metal
import com.valdetec.app.resources.mintage
import com.valdetec.app.resources.plan_editor_help
import com.valdetec.app.resources.plan_invalid_year
import com.valdetec.app.resources.plan_mintage_hint
import com.valdetec.app.resources.required_field
import com.valdetec.app.resources.save
import com.valdetec.app.resources.series
import com.valdetec.app.resources.year
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * The MutableState fields are written directly by the input callbacks. Values such as validYear,
 * valid, year and mintage are read as they were passed in, so the caller must rebuild this object
 * whenever the state changes.
 */
internal class PlannedCoinEditorContent(
    private val catalogs: List<CoinCatalog>,
    private val busy: Boolean,
    private val catalogId: MutableState<String>,
    private val seriesId: MutableState<String?>,
    private val yearText: MutableState<String>,
    private val validYear: Boolean,
    private val selectedSeries: CatalogSeries?,
    private val focusManager: FocusManager,
    private val choosingSeries: MutableState<Boolean>,
    private val onManageSeries: (String) -> Unit,
    private val name: MutableState<String>,
    private val choosingDenomination: MutableState<Boolean>,
    private val material: MutableState<String>,
    private val mintageText: MutableState<String>,
    private val validMintage: Boolean,
    private val error: StringResource?,
    private val attemptedSave: MutableState<Boolean>,
    private val denomination: MutableState<Int?>,
    private val cancel: () -> Unit,
    private val valid: Boolean,
    private val onSave: (PlannedCoinDraft) -> Unit,
    private val year: Int?,
    private val mintage: Int?,
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        Column(Modifier.fillMaxSize().padding(padding)) {
            // weight(1f) lets the scrolling form take whatever height the button row leaves, so
            // the row stays pinned at the bottom.
            Column(
                Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberSectionScrollState()).padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(
                    stringResource(Res.string.plan_editor_help),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Picking another catalog clears seriesId, so a series chosen under the previous
                // catalog is not carried over.
                CatalogChoice(catalogs, catalogId.value, !busy, null) {
                    catalogId.value = it
                    seriesId.value = null
                }
                // Edits are accepted only when the whole text is at most four ASCII digits. For
                // example, "2025" is taken, while "20a" and "12345" are refused and the old text
                // stays. Whether the year is valid is decided by the caller through validYear.
                PlannedTextField(
                    label = Res.string.year,
                    value = yearText.value,
                    onChange = {
                        if (it.length <= 4 && it.all { c -> c in '0'..'9' }) yearText.value = it
                    },
                    enabled = !busy,
                    numeric = true,
                    error = if (attemptedSave.value && !validYear) Res.string.plan_invalid_year else null,
                )
                // The required error checks selectedSeries, not seriesId, so an id that matches no
                // series also counts as missing.
                CatalogChoiceField(
                    label = Res.string.series,
                    value = selectedSeries?.name.orEmpty(),
                    enabled = !busy,
                    error = if (attemptedSave.value && selectedSeries == null) Res.string.required_field else null,
                ) {
                    // The text field loses focus before the chooser flag is raised, so no field
                    // keeps editing focus behind the chooser.
                    focusManager.clearFocus()
                    choosingSeries.value = true
                }
                // The current catalog id is passed on, so series management opens for the catalog
                // selected in this form.
                AppTextButton({ onManageSeries(catalogId.value) }, enabled = !busy) { Text(stringResource(Res.string.manage_series)) }
                PlannedTextField(Res.string.coin_name, name.value, { name.value = it }, !busy, error = if (attemptedSave.value && name.value.isBlank()) Res.string.required_field else null)
                // The error fires when the value is null or not in catalogDenominations. Because
                // `null !in` the list is true unless the list contains null, an empty choice
                // counts as missing.
                CatalogChoiceField(
                    label = Res.string.denomination,
                    value = denomination.value?.let { denominationLabel(it) }.orEmpty(),
                    enabled = !busy,
                    error = if (attemptedSave.value && denomination.value.let { it !in catalogDenominations }) Res.string.required_field else null,
                ) {
                    focusManager.clearFocus()
                    choosingDenomination.value = true
                }
                PlannedTextField(Res.string.metal, material.value, { material.value = it }, !busy, false, false, error = if (attemptedSave.value && material.value.isBlank()) Res.string.required_field else null)
                // Up to ten digits are accepted here. Whether the number is a valid positive
                // integer is decided by the caller through validMintage.
                PlannedTextField(
                    label = Res.string.mintage,
                    value = mintageText.value,
                    onChange = {
                        if (it.length <= 10 && it.all { c -> c in '0'..'9' }) mintageText.value = it
                    },
                    enabled = !busy,
                    numeric = true,
                    error = if (attemptedSave.value && !validMintage) Res.string.catalog_positive_integer else null,
                )
                Text(
                    stringResource(Res.string.plan_mintage_hint),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                // Shows the error resource passed in by the caller, independent of the per-field
                // checks above.
                AccountError(error)
            }
            HorizontalDivider()
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Each button gets weight(1f), so both buttons share the row width equally, and
                // long labels are ellipsized to one line.
                AppOutlinedButton(cancel, Modifier.weight(1f), !busy) { Text(stringResource(Res.string.cancel), maxLines = 1, overflow = TextOverflow.Ellipsis) }
                // attemptedSave is set before the valid check, so a failed save still reveals
                // every field error. The checkNotNull calls depend on valid implying that year,
                // series, denomination and mintage are all set; if any of them is null, the click
                // throws IllegalStateException.
                AppButton(
                    onClick = {
                        focusManager.clearFocus()
                        attemptedSave.value = true
                        if (valid) onSave(
                            PlannedCoinDraft(
                                checkNotNull(year),
                                checkNotNull(selectedSeries).id,
                                name.value,
                                checkNotNull(denomination.value),
                                material.value,
                                checkNotNull(mintage),
                            ),
                        )
                    },
                    modifier = Modifier.weight(1f),
                    enabled = !busy,
                ) { SaveLabel(busy) }
            }
        }
    }
}

// A small spinner replaces the label while saving.
@Composable
private fun SaveLabel(busy: Boolean) {
    // A 16 dp spinner with a 2 dp stroke keeps the button close to its text height while saving.
    if (busy) CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp) else Text(stringResource(Res.string.save))
}
