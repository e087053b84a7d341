/*
 * Shows three dialogs for the editor's reference fields: a single date, a single denomination from
 * a list chosen by catalog, and a set of mints. The date and denomination pickers pass the choice
 * straight to a callback. The mint picker builds a working set locally and reports it only on
 * Done. None of them hide themselves, so the caller must close each dialog from onDismiss or after
 * a selection callback.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.catalogDenominations

/** Small pickers for the editor's reference fields: date, denomination, mint (multi). */

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CatalogDatePicker(
    selected: UiDate?,
    displayDate: UiDate?,
    onSelect: (UiDate) -> Unit,
    onDismiss: () -> Unit,
) {
    // Material3 date pickers work in UTC milliseconds, so every UiDate goes through these
    // conversions on the way in and out.
    val dates = LocalPlatformUi.current.dates
    // A null selected leaves no day highlighted, and a null displayDate leaves the default month.
    // The state is remembered, so later changes to either argument while the dialog is shown are
    // not applied.
    val pickerState = rememberDatePickerState(
        initialSelectedDateMillis = selected?.let { dates.utcMillis(it) },
        initialDisplayedMonthMillis = displayDate?.let { dates.utcMillis(it) },
        yearRange = 1..9999,
    )
    // Done stays disabled until a day is picked, so onSelect always receives a converted date.
    // Cancel and tapping outside both call onDismiss.
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            AppTextButton(onClick = {
                pickerState.selectedDateMillis?.let { onSelect(dates.dateFromUtcMillis(it)) }
            }, enabled = pickerState.selectedDateMillis != null) { Text("Done") }
        },
        dismissButton = { AppTextButton(onClick = onDismiss) { Text("Cancel") } },
    ) {
        DatePicker(state = pickerState)
    }
}

/**
 * Tapping a row calls onSelect at once; the only button is Cancel. The catalogId, null by default,
 * chooses both the list of values and how each one is labelled.
 */
@Composable
internal fun CatalogDenominationPicker(
    selected: Int?,
    onSelect: (Int) -> Unit,
    onDismiss: () -> Unit,
    catalogId: String? = null,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { AppTextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("Denomination") },
        text = {
            Column {
                HorizontalDivider()
                // The height cap makes a long list scroll inside the dialog, and selectableGroup
                // lets accessibility services treat the rows as one radio group.
                LazyColumn(Modifier.fillMaxWidth().heightIn(max = 360.dp).selectableGroup()) {
                    // A row is marked by plain equality with selected, so a null selected or a
                    // value missing from the list leaves no row marked.
                    items(catalogDenominations(catalogId)) { rp ->
                        val isSelected = rp == selected
                        Row(
                            Modifier.fillMaxWidth()
                                .heightIn(min = 48.dp)
                                .selectable(isSelected, role = Role.RadioButton) { onSelect(rp) }
                                .padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            // The radio button's onClick is null, so the whole row is the single
                            // click target and the button only shows state.
                            RadioButton(selected = isSelected, onClick = null)
                            Text(denominationLabel(rp, catalogId))
                        }
                    }
                }
                HorizontalDivider()
            }
        },
    )
}

@Composable
internal fun CatalogMintPicker(
    selected: Set<String>,
    mints: List<String>,
    onApply: (Set<String>) -> Unit,
    onDismiss: () -> Unit,
) {
    // The intersect drops preselected mints that are not offered. For example, selected {A, X}
    // with mints [A, B] starts as {A}, so Done can never return X.
    var checked by rememberSaveable { mutableStateOf(selected.intersect(mints.toSet())) }
    // Done is disabled while the set is empty, so onApply never receives an empty set. Cancel
    // throws the edits away.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            AppTextButton(onClick = { onApply(checked) }, enabled = checked.isNotEmpty()) {
                Text("Done")
            }
        },
        dismissButton = { AppTextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("Mint") },
        text = {
            Column {
                HorizontalDivider()
                for (m in mints) {
                    Row(
                        Modifier.fillMaxWidth()
                            .heightIn(min = 48.dp)
                            .toggleable(checked.contains(m), role = Role.Checkbox) {
                                // Adding or removing m builds a new set, and assigning it to
                                // checked triggers recomposition. A mint listed twice would show
                                // two rows that toggle the same entry.
                                checked = if (it) checked + m else checked - m
                            }
                            .padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                    ) { Checkbox(checked = m in checked, onCheckedChange = null); Text(m) }
                }
                HorizontalDivider()
            }
        },
    )
}
