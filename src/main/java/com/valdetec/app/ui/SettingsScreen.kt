/*
 * Renders the app's settings as one scrolling column with these sections: Wi-Fi auto download,
 * theme and palette radio groups, quantity reset, guest data transfer, notification settings,
 * backup export and import, and PDF export. Confirmation and report dialogs are drawn over that
 * column. The composable holds no app data: every value arrives as a parameter and every action
 * leaves through a callback, so the caller owns each status and recomposes the screen with new
 * values. Only three UI flags live here, saved with rememberSaveable. One of them swaps the whole
 * screen for the catalog filter screen before a PDF export. Backup files go through platform
 * document launchers taken from LocalPlatformUi, and their results are forwarded only while
 * backupEnabled is true.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.CatalogFilterSelection
import com.valdetec.app.data.VariantHolding
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.auto_download_wifi
import com.valdetec.app.resources.auto_download_wifi_hint
import com.valdetec.app.resources.backup_export
import com.valdetec.app.resources.backup_import
import com.valdetec.app.resources.backup_replace_confirm
import com.valdetec.app.resources.backup_replace_confirmation
import com.valdetec.app.resources.backup_replace_title
import com.valdetec.app.resources.backup_restore_report_title
import com.valdetec.app.resources.backup_restore_skipped
import com.valdetec.app.resources.backup_skipped_coin
import com.valdetec.app.resources.backup_skipped_unknown_coin
import com.valdetec.app.resources.backup_title
import com.valdetec.app.resources.cancel
import com.valdetec.app.resources.collection_settings_title
import com.valdetec.app.resources.color_palette
import com.valdetec.app.resources.confirm
import com.valdetec.app.resources.export_pdf
import com.valdetec.app.resources.guest_transfer_action
import com.valdetec.app.resources.guest_transfer_confirmation
import com.valdetec.app.resources.guest_transfer_description
import com.valdetec.app.resources.guest_transfer_empty
import com.valdetec.app.resources.guest_transfer_title
import com.valdetec.app.resources.message_notification_settings
import com.valdetec.app.resources.pdf_export_description
import com.valdetec.app.resources.pdf_export_section
import com.valdetec.app.resources.reset_quantities
import com.valdetec.app.resources.reset_quantities_confirm
import com.valdetec.app.resources.reset_quantities_confirmation
import com.valdetec.app.resources.reset_quantities_title
import com.valdetec.app.resources.settings
import com.valdetec.app.resources.theme
import com.valdetec.app.resources.theme_system_description
import com.valdetec.app.resources.variant_mint_value
import org.jetbrains.compose.resources.stringResource

/** Screen de paramètres : choix du thème et des couleurs. */
@Composable
fun SettingsScreen(
    themeMode: ThemeMode,
    onThemeChange: (ThemeMode) -> Unit,
    colorPalette: ColorPalette,
    onPaletteChange: (ColorPalette) -> Unit,
    onBack: () -> Unit,
    operationsEnabled: Boolean,
    backEnabled: Boolean,
    canResetQuantities: Boolean,
    resetQuantitiesStatus: ResetQuantitiesStatus,
    onResetQuantities: () -> Unit,
    backupEnabled: Boolean,
    backupStatus: BackupStatus,
    backupSkippedVariants: List<VariantHolding>,
    backupSkippedCoinIds: Set<String>,
    onDismissRestoreReport: () -> Unit,
    onExportBackup: (String) -> Unit,
    onImportBackup: (String) -> Unit,
    onConfirmRestore: () -> Unit,
    onCancelRestore: () -> Unit,
    hasGuestData: Boolean,
    guestTransferStatus: GuestTransferStatus,
    onTransferGuestData: () -> Unit,
    catalog: List<com.valdetec.app.data.CatalogEntry>,
    catalogs: List<com.valdetec.app.data.CoinCatalog>,
    marketEnabled: Boolean,
    pdfStatus: PdfExportStatus,
    onExportPdf: (CatalogFilterSelection) -> Unit,
    autoDownloadWifi: Boolean,
    onAutoDownloadWifi: (Boolean) -> Unit,
) {
    // The platform helper supplies the document launchers, the date stamp for backup names and the
    // notification settings shortcut. It is read from a composition local, so an ancestor must
    // provide it.
    val platformUi = LocalPlatformUi.current
    // Opening this flag only shows the reset dialog. The reset itself runs only from that dialog's
    // confirm button. rememberSaveable keeps the dialog open across configuration changes.
    var confirmResetOpen by rememberSaveable { mutableStateOf(false) }
    // While this is true, the function renders only the filter screen and returns early, so the
    // settings column and every dialog are skipped.
    var pdfFiltersOpen by rememberSaveable { mutableStateOf(false) }
    var confirmGuestTransfer by rememberSaveable { mutableStateOf(false) }
    // This is created before the filter-screen branch returns, so it stays remembered while the
    // filter screen is shown and the column comes back at its previous scroll offset.
    val settingsScroll = rememberSectionScrollState()
    // The callback checks backupEnabled again when the result arrives. A null location calls
    // nothing, so a cancelled save never reaches onExportBackup. The launcher is registered before
    // the early return and stays registered while the filter screen is shown.
    val exportBackup =
        platformUi.rememberDocumentCreator("application/x-mycoins-backup") { location ->
            if (backupEnabled && location != null) onExportBackup(location)
        }
    // With multiple = false, only the first returned file is forwarded. An empty result calls
    // nothing, and nothing is forwarded while backupEnabled is false.
    val importBackup =
        platformUi.rememberDocumentPicker(multiple = false) { files ->
            if (backupEnabled) files.firstOrNull()?.let(onImportBackup)
        }
    // For example, tapping Export PDF sets pdfFiltersOpen to true. On the next recomposition only
    // CatalogFilterScreen is drawn, inside its own surface-colored Scaffold. Back just clears the
    // flag. Apply clears the flag first and then passes the chosen selection to onExportPdf. The
    // filters always start from a new default CatalogFilterSelection, so earlier choices are not
    // carried over.
    if (pdfFiltersOpen) {
        Scaffold(containerColor = MaterialTheme.colorScheme.surface) { padding ->
            CatalogFilterScreen(
                catalog = catalog,
                filters = CatalogFilterSelection(),
                onBack = { pdfFiltersOpen = false },
                onApply = {
                    pdfFiltersOpen = false
                    onExportPdf(it)
                },
                modifier = Modifier.padding(padding),
                marketEnabled = marketEnabled,
                catalogs = catalogs,
            )
        }
        // Returning here also hides the reset, guest transfer, restore report and restore
        // confirmation dialogs. They appear again once the flag is cleared, provided their
        // conditions still hold.
        return
    }
    // The swipe-back gesture uses the same backEnabled flag that is passed to the top bar, so both
    // back paths are on or off together.
    val settingsModifier =
        Modifier
            .swipeBack(
                enabled = backEnabled,
                onBack = onBack,
            )
    // In the column's modifier chain, the Scaffold insets are applied outside the scroll, so
    // content never scrolls under the top bar. The 20/12 dp padding comes after verticalScroll, so
    // it scrolls with the content.
    Scaffold(
        modifier = settingsModifier,
        topBar = { CoinTopBar(stringResource(Res.string.settings), onBack, backEnabled) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .verticalScroll(settingsScroll)
                    .padding(horizontal = 20.dp, vertical = 12.dp),
        ) {
            // The text column takes weight(1f), so long labels wrap while the switch stays at the
            // row's end.
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(stringResource(Res.string.auto_download_wifi), style = MaterialTheme.typography.titleMedium)
                    Text(
                        stringResource(Res.string.auto_download_wifi_hint),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // This is a controlled switch: it shows autoDownloadWifi and only reports taps.
                // The toggle moves only after the caller passes back a new value.
                Switch(checked = autoDownloadWifi, onCheckedChange = onAutoDownloadWifi)
            }
            HorizontalDivider(modifier = Modifier.padding(bottom = 16.dp))
            // Marking section titles as headings lets screen readers jump between sections.
            Text(
                stringResource(Res.string.theme),
                modifier = Modifier.padding(bottom = 8.dp).semantics {
                    heading()
                },
                style = MaterialTheme.typography.titleLarge,
            )
            // selectableGroup together with row-level selectable and Role.RadioButton makes each
            // whole row one radio item for accessibility. RadioButton gets onClick = null, so it
            // is not a second click target. The 56 dp minimum height keeps each row an adequate
            // touch target.
            Column(Modifier.fillMaxWidth().selectableGroup()) {
                // There is one row per ThemeMode entry, in declaration order. A row is selected
                // only when its entry equals themeMode, and a tap reports that mode through
                // onThemeChange without changing anything locally.
                ThemeMode.entries.forEach { mode ->
                    val selected = themeMode == mode
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .selectable(selected, onClick = { onThemeChange(mode) }, role = Role.RadioButton)
                            .heightIn(min = 56.dp)
                            .padding(vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected, onClick = null)
                        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            Text(stringResource(mode.label), style = MaterialTheme.typography.bodyLarge)
                            // Only the System entry gets a second line of description text.
                            if (mode == ThemeMode.System) {
                                Text(
                                    stringResource(Res.string.theme_system_description),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }
                    }
                    // A divider follows every theme row, including the last one.
                    HorizontalDivider()
                }
            }
            Text(
                stringResource(Res.string.color_palette),
                modifier = Modifier
                    .padding(top = 24.dp, bottom = 8.dp)
                    .semantics {
                        heading()
                    },
                style = MaterialTheme.typography.titleMedium,
            )
            Column(Modifier.fillMaxWidth().selectableGroup()) {
                // This repeats the theme group's pattern for palettes: one selectable row per
                // ColorPalette entry, reported through onPaletteChange.
                ColorPalette.entries.forEach { palette ->
                    val selected = colorPalette == palette
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .selectable(
                                selected,
                                onClick = { onPaletteChange(palette) },
                                role = Role.RadioButton,
                            )
                            .heightIn(min = 56.dp)
                            .padding(vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected, onClick = null)
                        Text(stringResource(palette.label), style = MaterialTheme.typography.bodyLarge)
                        // The weighted spacer pushes the swatches to the row's end, whatever the
                        // label's length.
                        Spacer(Modifier.weight(1f))
                        // Light and dark primary color previews
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            // The palette's light and dark variants are both computed on every
                            // row, so each swatch pair is the same whatever themeMode is currently
                            // active.
                            Box(Modifier.size(20.dp).background(colors(palette, false).primary, CircleShape))
                            Box(Modifier.size(20.dp).background(colors(palette, true).primary, CircleShape))
                        }
                    }
                    HorizontalDivider()
                }
            }
            // This section appears only when canResetQuantities is true, and the reset dialog
            // below checks the same flag.
            if (canResetQuantities) {
                Text(
                    stringResource(Res.string.collection_settings_title),
                    modifier = Modifier
                        .padding(top = 24.dp, bottom = 8.dp)
                        .semantics {
                            heading()
                        },
                    style = MaterialTheme.typography.titleLarge,
                )
                // Tapping only opens the confirmation dialog. Error-colored content marks the
                // action as destructive, and the button is disabled while operationsEnabled is
                // false.
                AppOutlinedButton(
                    onClick = { confirmResetOpen = true },
                    enabled = operationsEnabled,
                    modifier = Modifier.fillMaxWidth(),
                    colors =
                        ButtonDefaults.outlinedButtonColors(
                            contentColor = MaterialTheme.colorScheme.error,
                        ),
                ) { Text(stringResource(Res.string.reset_quantities)) }
                // A null message hides the line. Only the Failed status uses the error color. A
                // polite live region makes screen readers announce the new message without
                // interrupting.
                resetQuantitiesStatus.message?.let { res ->
                    Text(
                        stringResource(res),
                        modifier = Modifier.padding(top = 4.dp).semantics { liveRegion = LiveRegionMode.Polite },
                        color =
                            if (resetQuantitiesStatus == ResetQuantitiesStatus.Failed) {
                                MaterialTheme.colorScheme.error
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            },
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            // One flag gates three sections together: guest transfer, notification settings and
            // backup.
            if (backupEnabled) {
                Text(
                    stringResource(Res.string.guest_transfer_title),
                    modifier = Modifier.padding(top = 24.dp, bottom = 8.dp),
                    style = MaterialTheme.typography.titleLarge,
                )
                // The description switches to the empty-state text when there is no guest data to
                // move.
                Text(
                    stringResource(
                        if (hasGuestData) {
                            Res.string.guest_transfer_description
                        } else {
                            Res.string.guest_transfer_empty
                        },
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The button needs both operationsEnabled and guest data, so an empty guest store
                // can't open the dialog.
                AppOutlinedButton(
                    onClick = { confirmGuestTransfer = true },
                    enabled = operationsEnabled && hasGuestData,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(stringResource(Res.string.guest_transfer_action)) }
                // A null message hides the line, and only the Failed status is drawn in the error
                // color.
                guestTransferStatus.message?.let { res ->
                    Text(
                        stringResource(res),
                        color =
                            if (guestTransferStatus == GuestTransferStatus.Failed) {
                                MaterialTheme.colorScheme.error
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            },
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Text(
                    stringResource(Res.string.message_notification_settings),
                    modifier = Modifier.padding(top = 24.dp, bottom = 8.dp),
                    style = MaterialTheme.typography.titleLarge,
                )
                // This button has no enabled flag, so it stays clickable even while
                // operationsEnabled is false.
                AppOutlinedButton(
                    onClick = { platformUi.openNotificationSettings() },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(stringResource(Res.string.message_notification_settings)) }
                Text(
                    stringResource(Res.string.backup_title),
                    modifier = Modifier
                        .padding(top = 24.dp, bottom = 8.dp)
                        .semantics {
                            heading()
                        },
                    style = MaterialTheme.typography.titleLarge,
                )
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The suggested file name embeds a platform timestamp, giving
                    // mycoins-backup-<stamp>.coins. The chosen location then returns through the
                    // exportBackup callback.
                    AppOutlinedButton(
                        onClick = {
                            val stamp = platformUi.dates.fileTimestamp(true)
                            exportBackup.launch("mycoins-backup-$stamp.coins")
                        },
                        enabled = operationsEnabled,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text(stringResource(Res.string.backup_export)) }
                    // The wildcard MIME type lets any file be picked. Whether the file is a valid
                    // backup is left to onImportBackup.
                    AppOutlinedButton(
                        onClick = { importBackup.launch(listOf("*/*")) },
                        enabled = operationsEnabled,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text(stringResource(Res.string.backup_import)) }
                    // Unlike the other sections, backup picks its color from backupStatus.failed
                    // rather than comparing against one status.
                    backupStatus.message?.let { res ->
                        Text(
                            stringResource(res),
                            modifier =
                                Modifier
                                    .padding(
                                        top = 4.dp,
                                    ).semantics { liveRegion = LiveRegionMode.Polite },
                            color =
                                if (backupStatus.failed) {
                                    MaterialTheme.colorScheme.error
                                } else {
                                    MaterialTheme.colorScheme.onSurfaceVariant
                                },
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
            // The PDF section is shown whatever backupEnabled and canResetQuantities are.
            Text(
                stringResource(Res.string.pdf_export_section),
                modifier = Modifier
                    .padding(top = 24.dp, bottom = 8.dp)
                    .semantics {
                        heading()
                    },
                style = MaterialTheme.typography.titleLarge,
            )
            Text(
                stringResource(Res.string.pdf_export_description),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Tapping switches the screen to the filter step. The export itself starts only when
            // filters are applied there.
            AppOutlinedButton(
                onClick = { pdfFiltersOpen = true },
                enabled = operationsEnabled,
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
            ) { Text(stringResource(Res.string.export_pdf)) }
            pdfStatus.message?.let { res ->
                Text(
                    stringResource(res),
                    modifier = Modifier.padding(top = 4.dp).semantics { liveRegion = LiveRegionMode.Polite },
                    color =
                        if (pdfStatus == PdfExportStatus.Failed) {
                            MaterialTheme.colorScheme.error
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant
                        },
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
    // The dialog also needs backupEnabled. If backup becomes disabled while the dialog is open, it
    // disappears but the flag stays true, so it reopens when backup is enabled again. Outside taps
    // and the cancel button close it only while backEnabled is true.
    if (confirmGuestTransfer && backupEnabled) {
        // The confirm button clears the flag before calling onTransferGuestData, so the dialog
        // closes even if the transfer takes time.
        AlertDialog(
            onDismissRequest = { if (backEnabled) confirmGuestTransfer = false },
            confirmButton = {
                AppTextButton(
                    onClick = {
                        confirmGuestTransfer = false
                        onTransferGuestData()
                    },
                    enabled = operationsEnabled && hasGuestData,
                ) { Text(stringResource(Res.string.guest_transfer_action)) }
            },
            dismissButton = {
                AppTextButton(onClick = { confirmGuestTransfer = false }, enabled = backEnabled) {
                    Text(stringResource(Res.string.cancel))
                }
            },
            title = { Text(stringResource(Res.string.guest_transfer_title)) },
            text = { Text(stringResource(Res.string.guest_transfer_confirmation)) },
        )
    }
    // All three conditions must hold. If operationsEnabled turns false mid-dialog, the dialog
    // hides but confirmResetOpen stays true and it returns once operations are enabled again.
    // Unlike the guest dialog, dismissing is always allowed.
    if (confirmResetOpen && operationsEnabled && canResetQuantities) {
        // The confirm button clears the flag first and then calls onResetQuantities. Its error
        // color matches the destructive outlined button.
        AlertDialog(
            onDismissRequest = { confirmResetOpen = false },
            confirmButton = {
                AppTextButton(
                    onClick = {
                        confirmResetOpen = false
                        onResetQuantities()
                    },
                    colors =
                        ButtonDefaults.textButtonColors(
                            contentColor = MaterialTheme.colorScheme.error,
                        ),
                ) { Text(stringResource(Res.string.reset_quantities_confirm)) }
            },
            dismissButton = {
                AppTextButton(onClick = { confirmResetOpen = false }) {
                    Text(stringResource(Res.string.cancel))
                }
            },
            title = { Text(stringResource(Res.string.reset_quantities_title)) },
            text = { Text(stringResource(Res.string.reset_quantities_confirmation)) },
        )
    }
    // The report stays up while either skipped collection is non-empty. Dismissing changes no
    // local state, so the caller must clear both lists through onDismissRestoreReport or the
    // dialog is drawn again.
    if (backupEnabled && (backupSkippedVariants.isNotEmpty() || backupSkippedCoinIds.isNotEmpty())) {
        AlertDialog(
            onDismissRequest = onDismissRestoreReport,
            confirmButton = {
                AppTextButton(
                    onClick = onDismissRestoreReport,
                ) { Text(stringResource(Res.string.confirm)) }
            },
            title = { Text(stringResource(Res.string.backup_restore_report_title)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // The count is the sum of both collections. For example, 2 skipped coin ids
                    // and 3 skipped variants give 5.
                    Text(
                        stringResource(
                            Res.string.backup_restore_skipped,
                            backupSkippedVariants.size + backupSkippedCoinIds.size,
                        ),
                    )
                    // The list is capped at 320 dp so long reports scroll inside the dialog.
                    // Skipped coins are listed first, then skipped variants.
                    LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 320.dp)) {
                        // The set is copied to a list for index access, so rows follow the set's
                        // iteration order.
                        val skippedCoins = backupSkippedCoinIds.toList()
                        // The "coin:" prefix keeps these keys apart from the variant keys below,
                        // which use the coinId:mint form. Each key must be unique within the lazy
                        // list.
                        items(skippedCoins.size, key = { "coin:${skippedCoins[it]}" }) { index ->
                            val coinId = skippedCoins[index]
                            Text(
                                stringResource(Res.string.backup_skipped_coin, coinId),
                                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                                style = MaterialTheme.typography.bodyMedium,
                            )
                            // A divider follows every skipped coin, including the last one.
                            HorizontalDivider()
                        }
                        // Each variant is keyed by its coin id and mint, so each pair may appear
                        // only once in backupSkippedVariants.
                        items(
                            backupSkippedVariants.size,
                            key = { index ->
                                val holding = backupSkippedVariants[index]
                                "${holding.coinId}:${holding.mint}"
                            },
                        ) { index ->
                            val holding = backupSkippedVariants[index]
                            // Each row searches the catalog linearly for its coin. No match shows
                            // the unknown-coin label instead of a name.
                            val entry = catalog.firstOrNull { it.coin.id == holding.coinId }
                            Column(
                                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                                verticalArrangement = Arrangement.spacedBy(2.dp),
                            ) {
                                Text(
                                    stringResource(Res.string.variant_mint_value, holding.coinId, holding.mint),
                                )
                                Text(
                                    entry?.coin?.name
                                        ?: stringResource(Res.string.backup_skipped_unknown_coin),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                            // Dividers go only between variant rows, not after the last one.
                            if (index != backupSkippedVariants.lastIndex) HorizontalDivider()
                        }
                    }
                }
            },
        )
    }
    // This dialog is driven entirely by the status the caller passes in. Tapping outside and
    // pressing Cancel both call onCancelRestore, and only the confirm button calls
    // onConfirmRestore.
    if (backupEnabled && backupStatus == BackupStatus.ConfirmRestore) {
        AlertDialog(
            onDismissRequest = onCancelRestore,
            confirmButton = { AppTextButton(onClick = onConfirmRestore) { Text(stringResource(Res.string.backup_replace_confirm)) } },
            dismissButton = { AppTextButton(onClick = onCancelRestore) { Text(stringResource(Res.string.cancel)) } },
            title = { Text(stringResource(Res.string.backup_replace_title)) },
            text = { Text(stringResource(Res.string.backup_replace_confirmation)) },
        )
    }
}

// Read and write the dialog-open flags held in state.
private fun isConfirmResetOpen(confirmResetOpenState: MutableState<Boolean>): Boolean =
    confirmResetOpenState.value

/**
 * Writing value notifies any composition that has read this state, which then recomposes with the
 * new flag.
 */
private fun setConfirmResetOpen(confirmResetOpenState: MutableState<Boolean>, open: Boolean) {
    confirmResetOpenState.value = open
}

/**
 * Reading value inside a composition subscribes it to later changes of the flag.
 */
private fun isPdfFiltersOpen(pdfFiltersOpenState: MutableState<Boolean>): Boolean =
    pdfFiltersOpenState.value

private fun setPdfFiltersOpen(pdfFiltersOpenState: MutableState<Boolean>, open: Boolean) {
    pdfFiltersOpenState.value = open
}

private fun isConfirmGuestTransfer(confirmGuestTransferState: MutableState<Boolean>): Boolean =
    confirmGuestTransferState.value

private fun setConfirmGuestTransfer(confirmGuestTransferState: MutableState<Boolean>, open: Boolean) {
    confirmGuestTransferState.value = open
}
