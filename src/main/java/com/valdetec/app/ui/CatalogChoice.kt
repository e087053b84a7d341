/*
 * Shows a catalog selector: a titled button labeled with the selected catalog's name, which opens
 * a single-choice picker over the catalogs. The open state of the picker lives only inside this
 * composable. Picking a catalog reports its id through onSelect, and a null pick goes to onClear.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.catalog
import com.valdetec.app.resources.catalogs_not_found
import com.valdetec.app.resources.choose_catalog
import com.valdetec.app.resources.choose_filter_value
import com.valdetec.app.resources.search_catalogs
import org.jetbrains.compose.resources.stringResource

@Composable
fun CatalogChoice(
    catalogs: List<CoinCatalog>,
    selectedId: String?,
    enabled: Boolean = true,
    onClear: (() -> Unit)? = null,
    onSelect: (String) -> Unit,
) {
    // Remembered so the picker stays open across recompositions; it starts closed each time the
    // selector enters composition.
    var expanded by remember { mutableStateOf(false) }
    Column {
        Text(stringResource(Res.string.catalog), style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(bottom = 6.dp))
        Box(contentAlignment = Alignment.TopStart) {
            AppChoiceButton(onClick = { expanded = true }, enabled = enabled, modifier = Modifier.fillMaxWidth()) {
                // Falls back to the placeholder when selectedId is null or matches no catalog;
                // with duplicate ids, find takes the first match.
                Text(catalogs.find { it.id == selectedId }?.name ?: stringResource(Res.string.choose_filter_value), modifier = Modifier.weight(1f))
                Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
            }
        }
    }
    // Drawn outside the Column and only while expanded, so closing it removes it from composition.
    if (expanded) {
        SingleFilterPicker(
            title = Res.string.choose_catalog,
            values = catalogs.map { it.id },
            selectedValue = selectedId,
            onDismiss = { expanded = false },
            onSelect = {
                expanded = false
                if (it != null) onSelect(it) else onClear?.invoke()
            },
            showAll = false,
            label = { id -> catalogs.find { it.id == id }?.name.orEmpty() },
            searchPlaceholder = Res.string.search_catalogs,
            notFound = Res.string.catalogs_not_found,
        )
    }
}
