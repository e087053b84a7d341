package com.valdetec.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.data.catalogThumbnailReverse
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.add_catalog
import com.valdetec.app.resources.cancel
import com.valdetec.app.resources.catalog_name
import com.valdetec.app.resources.catalog_update_available
import com.valdetec.app.resources.delete
import com.valdetec.app.resources.delete_catalog
import com.valdetec.app.resources.delete_catalog_confirmation
import com.valdetec.app.resources.edit_catalog
import com.valdetec.app.resources.manage_catalogs
import com.valdetec.app.resources.save
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import kotlin.math.roundToInt

/**
 * Administrator list of catalogs: a row opens the catalog's series, a swipe reveals edit and
 * delete, a long-press drag moves it, and the top bar adds a catalog.
 */
@Composable
internal fun ManageCatalogsScreen(
    catalogs: List<CoinCatalog>,
    entries: List<CatalogEntry>,
    busy: Boolean,
    error: StringResource?,
    onOpenMenu: () -> Unit,
    notificationCount: Int,
    onSave: (String?, String, () -> Unit) -> Unit,
    onDelete: (String, () -> Unit) -> Unit,
    onSeries: (String) -> Unit,
    onClearError: () -> Unit,
    onMove: (String, Int) -> Unit,
) {
    val revealedId = rememberSaveable { mutableStateOf<String?>(null) }
    val deleteId = rememberSaveable { mutableStateOf<String?>(null) }
    val editId = rememberSaveable { mutableStateOf<String?>(null) }
    val name = rememberSaveable { mutableStateOf("") }
    val editing = rememberSaveable { mutableStateOf(false) }
    val counts = remember(entries) { entries.groupingBy { it.coin.catalogId }.eachCount() }
    Scaffold(
        topBar = {
            MainPageTopBar(Res.string.manage_catalogs, onOpenMenu, notificationCount, !busy) {
                EditIconButton(onClearError, editId, name, editing, busy)(this)
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The dialogs show the error themselves while they are open.
            if (!editing.value && deleteId.value == null) AccountError(error)
            LazyColumn(Modifier.weight(1f)) {
                itemsIndexed(catalogs, key = { _, it -> it.id }) { index, catalog ->
                    // A long press lifts the row; on release it moves by the rows it was dragged over.
                    var dragged by remember { mutableFloatStateOf(0f) }
                    Box(
                        Modifier
                            .zIndex(if (dragged != 0f) 1f else 0f)
                            .pointerInput(busy, index, catalogs.size) {
                                if (busy) return@pointerInput
                                detectDragGesturesAfterLongPress(
                                    onDragEnd = {
                                        val target = (index + (dragged / size.height).roundToInt()).coerceIn(catalogs.indices)
                                        dragged = 0f
                                        if (target != index) onMove(catalog.id, target)
                                    },
                                    onDragCancel = { dragged = 0f },
                                ) { change, amount -> change.consume(); dragged += amount.y }
                            }
                            .offset { IntOffset(0, dragged.roundToInt()) },
                    ) {
                        SwipeActionsRow(
                            revealedId.value == catalog.id,
                            !busy,
                            2,
                            remember(catalog, revealedId) { RevealToggle(catalog, revealedId) },
                            { SwipeActionsRow(revealedId, onClearError, editId, name, editing, catalog, busy, deleteId)(this) },
                        ) {
                            CatalogRowContent(busy, counts[catalog.id] ?: 0, catalog, entries, revealedId, onClearError, onSeries)()
                        }
                    }
                }
            }
        }
    }
    if (editing.value) {
        AlertDialog(
            { if (!busy) editing.value = false },
            {
                AppTextButton({ if (name.value.isNotBlank()) onSave(editId.value, name.value.trim()) { editing.value = false } }, enabled = !busy) {
                    Text(stringResource(Res.string.save))
                }
            },
            dismissButton = { AppTextButton({ editing.value = false }, enabled = !busy) { Text(stringResource(Res.string.cancel)) } },
            title = { Text(stringResource(if (editId.value == null) Res.string.add_catalog else Res.string.edit_catalog)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    AppOutlinedTextField(name.value, { name.value = it }, Modifier.fillMaxWidth(), !busy, label = { Text(stringResource(Res.string.catalog_name)) }, singleLine = true)
                    AccountError(error)
                }
            },
        )
    }
    // Looked up on every recomposition, so the dialog closes once the catalog is gone.
    catalogs.firstOrNull { it.id == deleteId.value }?.let { catalog ->
        AlertDialog(
            { if (!busy) deleteId.value = null },
            { AppTextButton({ onDelete(catalog.id) { deleteId.value = null } }, enabled = !busy) { Text(stringResource(Res.string.delete)) } },
            dismissButton = { AppTextButton({ deleteId.value = null }, enabled = !busy) { Text(stringResource(Res.string.cancel)) } },
            title = { Text(stringResource(Res.string.delete_catalog)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(stringResource(Res.string.delete_catalog_confirmation, catalog.name))
                    AccountError(error)
                }
            },
        )
    }
}

/** Opens the catalog editor, empty for a new catalog, with any earlier error cleared. */
internal fun editCatalog(
    onClearError: () -> Unit,
    editId: MutableState<String?>,
    name: MutableState<String>,
    editing: MutableState<Boolean>,
    catalog: CoinCatalog?,
) {
    onClearError()
    editId.value = catalog?.id
    name.value = catalog?.name.orEmpty()
    editing.value = true
}

/** One catalog with its first coin as cover, a subtitle, and trailing actions. */
@Composable
internal fun CatalogRow(
    catalog: CoinCatalog,
    entries: List<CatalogEntry>,
    enabled: Boolean,
    subtitle: String,
    updated: Boolean,
    actions: @Composable RowScope.() -> Unit,
    onClick: () -> Unit,
) {
    val cover = entries.firstOrNull { it.coin.catalogId == catalog.id }?.coin
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .heightIn(min = 84.dp)
            .padding(horizontal = 20.dp, vertical = 8.dp),
        Arrangement.spacedBy(14.dp),
        Alignment.CenterVertically,
    ) {
        if (cover != null) CoinPhoto(cover, cover.catalogThumbnailReverse, Modifier.size(68.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(catalog.name, style = MaterialTheme.typography.titleMedium)
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
            if (updated) {
                Text(
                    stringResource(Res.string.catalog_update_available),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
        actions()
    }
    HorizontalDivider(Modifier.padding(horizontal = 20.dp))
}
