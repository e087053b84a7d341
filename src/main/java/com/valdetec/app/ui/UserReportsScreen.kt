/*
 * Compose screens for filing a report against a user or a coin, listing reports, and reviewing one
 * report. NewReportScreen and NewCoinReportScreen both build ReportForm, which keeps a saveable
 * draft of the reason and up to five picked document handles. ReportFormSubmitBar sends that draft
 * through the controller with a completion callback that releases the held documents.
 * MyReportsScreen and AdminReportsScreen filter community.reports, sort them newest first and
 * render them through ReportsList, whose cards call controller.openReportDetails. Most controls
 * are disabled while community.busy, and leaving the form goes through discardDraft so held
 * document permissions are released.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.Coin
import com.valdetec.app.data.PublicUserProfile
import com.valdetec.app.data.UserReport
import com.valdetec.app.resources.*
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Formats a report time with the platform date formatter; the details screen uses it for both the
 * created and resolved times.
 */
@Composable
private fun reportDate(value: Long): String = LocalPlatformUi.current.dates.timestamp(value)

/**
 * The draft is keyed by user.id, so opening the form for another user starts from an empty draft;
 * no catalog number is passed, so none is shown.
 */
@Composable
fun NewReportScreen(user: PublicUserProfile, community: CommunityState, controller: CommunityActions) = ReportForm(user.id, Res.string.report_user, stringResource(Res.string.report_target, user.name), community, controller::goBack) { reason, attachments, onComplete ->
    controller.reportUser(user.id, reason, attachments, onComplete)
}

/**
 * Passes coin.catalogNumber so the form can show it under the subject line.
 */
@Composable
fun NewCoinReportScreen(coin: Coin, community: CommunityState, controller: CommunityActions) = ReportForm(coin.id, Res.string.report_coin, stringResource(Res.string.report_coin_target, coin.name), community, controller::goBack, coin.catalogNumber) { reason, attachments, onComplete ->
    controller.reportCoin(coin.id, reason, attachments, onComplete)
}

/**
 * onSubmit receives the trimmed reason, the picked document strings and a completion callback that
 * the controller is expected to invoke once the report is sent.
 */
@Composable
private fun ReportForm(subjectId: String, title: StringResource, subject: String, community: CommunityState, onBack: () -> Unit, catalogNumber: String? = null, onSubmit: (String, List<String>, () -> Unit) -> Unit) {
    // Keying rememberSaveable on subjectId keeps the draft across recreation but resets it when
    // the subject changes.
    var reason by rememberSaveable(subjectId) { mutableStateOf("") }
    // Each entry is a picked document whose platform permission has been retained, so it must be
    // released whenever it leaves this list.
    var selectedFiles by rememberSaveable(subjectId) { mutableStateOf<List<String>>(emptyList()) }
    // Set when the last pick went past five files; cleared by removing a file, clearing the draft
    // or a completed send.
    var tooManyFiles by rememberSaveable(subjectId) { mutableStateOf(false) }
    val platformUi = LocalPlatformUi.current
    fun removePermission(value: String) {
        platformUi.releaseDocument(value)
    }

    // Releases every held document before emptying the list; dropping the list without this would
    // leave the permissions held.
    fun clearDraft() {
        selectedFiles.forEach(::removePermission)
        selectedFiles = emptyList()
        reason = ""
        tooManyFiles = false
    }
    // Does nothing while busy, so a submission in flight is not abandoned and its files are not
    // released mid-send.
    fun discardDraft() {
        if (!community.busy) {
            clearDraft()
            onBack()
        }
    }
    // System back goes through the same guarded discard as the top bar and swipe gesture.
    BackHandler(onBack = ::discardDraft)
    // For example, with a, b and c selected and d, e and f picked, there are six distinct files,
    // so tooManyFiles becomes true, a to e are kept, and f is never retained.
    val pickReportFiles = platformUi.rememberDocumentPicker(multiple = true) { picked ->
        // Keep at most five distinct files and only hold on to the ones that made it into the selection
        val uniquePicked = (selectedFiles + picked).distinct()
        tooManyFiles = uniquePicked.size > 5
        selectedFiles = uniquePicked.take(5)
        // This must run after the assignment above, because it checks picked files against the
        // already trimmed selection.
        picked.filter { it in selectedFiles }.forEach { platformUi.retainDocument(it) }
    }
    // The onSent passed to the submit bar only clears the limit warning; the reason text and
    // selection stay in state after a send.
    Scaffold(
        modifier = Modifier.swipeBack(!community.busy, ::discardDraft).imePadding(),
        topBar = { CoinTopBar(stringResource(title), ::discardDraft, enabled = !community.busy) },
        bottomBar = { Surface { ReportFormSubmitBar(community, onSubmit, reason, selectedFiles, { tooManyFiles = false }, platformUi) } },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberSectionScrollState()).padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(subject, style = MaterialTheme.typography.titleMedium)
            // The catalog row appears only for a non-blank catalog number, so user reports never
            // show it.
            if (!catalogNumber.isNullOrBlank()) CoinProperty(Res.string.catalog_number, catalogNumber)
            // Input is cut to 2000 characters, which matches the limit shown by ReportFormCounter.
            AppOutlinedTextField(
                value = reason,
                onValueChange = { reason = it.take(2000) },
                label = { Text(stringResource(Res.string.report_reason)) },
                enabled = !community.busy,
                maxLines = 12,
                minLines = 5,
                supportingText = { ReportFormCounter(reason) },
                modifier = Modifier.fillMaxWidth(),
            )
            // The 5 passed here is the same limit used by the picker callback and the add button,
            // so all of them need to change together.
            Text(
                stringResource(Res.string.report_attachments_hint, 5),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // key(file) ties each row and its name lookup to its document, so removing one row
            // does not move a loaded name onto another.
            selectedFiles.forEach { file ->
                key(file) {
                    // Removing a file releases its permission first, then drops it and clears the
                    // over-limit warning.
                    ReportPickedFile(file, enabled = !community.busy) {
                        removePermission(file)
                        selectedFiles = selectedFiles - file
                        tooManyFiles = false
                    }
                }
            }
            AppOutlinedButton(
                onClick = { pickReportFiles.launch(listOf("*/*")) },
                enabled = !community.busy && selectedFiles.size < 5,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(Res.string.add_attachment)) }
            // This stays visible after an over-limit pick until a file is removed or the draft is
            // cleared.
            if (tooManyFiles) AccountError(Res.string.report_attachment_limit)
            AccountError(community.error)
        }
    }
}

/**
 * Shows one picked document by its platform display name, with a remove button that follows the
 * form's busy state.
 */
@Composable
private fun ReportPickedFile(document: String, enabled: Boolean, onRemove: () -> Unit) {
    val platformUi = LocalPlatformUi.current
    val fallbackName = stringResource(Res.string.report_file)
    // Starts with the generic file label and replaces it with the name from documentName; the
    // lookup restarts when the document changes.
    val name by produceState(fallbackName, document) { value = platformUi.documentName(document, fallbackName) }
    Surface(color = MaterialTheme.colorScheme.surfaceContainerHigh, shape = appControlShape) {
        Row(Modifier.fillMaxWidth().padding(start = 12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Icon(AppIcons.Attachment, null)
            // weight(1f) lets long names wrap or ellipsize while the remove button keeps its
            // space.
            Text(name, modifier = Modifier.weight(1f), maxLines = 2, overflow = TextOverflow.Ellipsis)
            IconButton(onClick = onRemove, enabled = enabled) { Icon(AppIcons.Remove, stringResource(Res.string.remove_attachment)) }
        }
    }
}

/**
 * A null targetId shows all of the viewer's own reports; a non-null one narrows them to reports
 * against that target.
 */
@Composable
fun MyReportsScreen(community: CommunityState, controller: CommunityActions, targetId: String? = null) {
    // Only reports whose authorId equals viewerId are kept, sorted by createdAt with the newest
    // first.
    val reports = community.reports.filter { it.authorId == community.viewerId && (targetId == null || it.targetId == targetId) }.sortedByDescending { it.createdAt }
    // The author line is hidden because every listed report is the viewer's own.
    Scaffold(
        modifier = Modifier.swipeBack(!community.busy, controller::goBack), topBar = { CoinTopBar(stringResource(Res.string.my_reports), controller::goBack, enabled = !community.busy) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding -> ReportsList(reports, community, controller, Modifier.fillMaxSize().padding(padding), showAuthor = false) }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminReportsScreen(community: CommunityState, controller: CommunityActions) {
    // Tab 0 shows pending reports and tab 1 resolved ones.
    var tab by rememberSectionTab()
    // A report counts as resolved when resolvedBy is set; with tab 1 only those remain, and any
    // other tab value keeps only the reports with no resolvedBy.
    val reports = community.reports.filter { (it.resolvedBy != null) == (tab == 1) }.sortedByDescending { it.createdAt }
    Scaffold(
        modifier = Modifier.swipeBack(!community.busy, controller::goBack), topBar = { CoinTopBar(stringResource(Res.string.user_reports), controller::goBack, enabled = !community.busy) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding), verticalArrangement = Arrangement.Top) {
            // Selecting a tab writes the index straight into tab, which refilters the reports on
            // the next composition.
            PrimaryTabRow(selectedTabIndex = tab) { AdminReportsTabs(tab) { selected -> tab = selected } }
            AccountError(community.error)
            // weight(1f) gives the list the height left below the tabs and error line, so it
            // scrolls inside the column.
            ReportsList(reports, community, controller, Modifier.weight(1f), showAuthor = true)
        }
    }
}

/**
 * Renders report cards shared by the viewer and admin screens; showAuthor decides whether the
 * author line appears.
 */
@Composable
private fun ReportsList(reports: List<UserReport>, community: CommunityState, controller: CommunityActions, modifier: Modifier, showAuthor: Boolean) {
    val listState = rememberSectionListState()
    LazyColumn(modifier, state = listState, contentPadding = PaddingValues(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // An empty list still gets one placeholder item, so the screen is never blank.
        if (reports.isEmpty()) item { Text(stringResource(Res.string.no_reports)) }
        // Items are keyed by report id, so cards keep their identity when the list is refiltered
        // or reordered.
        items(reports.size, key = { reports[it].id }) { index ->
            val report = reports[index]
            Card(colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow), modifier = Modifier.fillMaxWidth()
                .clickable(enabled = !community.busy, onClick = { controller.openReportDetails(report.id) })) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The title prefers the coin name, then a loaded target profile name, and
                    // otherwise falls back to the raw targetId, or to the report id when there is
                    // no target.
                    val coin = report.coin
                    val userTargetId = report.targetId
                    val targetProfile = userTargetId?.let { community.profiles[it] }
                    when {
                        coin != null -> Text(stringResource(Res.string.report_coin_target, coin.name), style = MaterialTheme.typography.titleMedium)
                        targetProfile != null -> Text(stringResource(Res.string.report_target, targetProfile.name), style = MaterialTheme.typography.titleMedium)
                        else -> Text(
                            stringResource(Res.string.report_target, report.targetId ?: report.coin?.id ?: report.id),
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                    if (showAuthor) {
                        // Falls back to the raw authorId when the author's profile is not in
                        // community.profiles.
                        val author = community.profiles[report.authorId]?.name ?: report.authorId
                        Text(stringResource(Res.string.report_author, author), style = MaterialTheme.typography.bodySmall)
                    }
                    Text(LocalPlatformUi.current.dates.timestamp(report.createdAt), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    // Status comes from resolvedBy alone: null reads as pending, and anything else
                    // reads as resolved.
                    Text(
                        stringResource(if (report.resolvedBy == null) Res.string.report_status_pending else Res.string.report_status_resolved),
                        color = MaterialTheme.colorScheme.primary,
                    )
                    // The reason is clipped to three lines here; the details screen shows it in
                    // full.
                    Text(report.reason, maxLines = 3, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}

/**
 * Shows one report in full; managers can delete it and, while it is unresolved, enter a verdict
 * and resolve it.
 */
@Composable
fun ReportDetailsScreen(report: UserReport, community: CommunityState, controller: CommunityActions) {
    // The verdict draft is keyed by report id, so it survives recreation but not a switch to
    // another report.
    var verdict by rememberSaveable(report.id) { mutableStateOf("") }
    var confirmDelete by rememberSaveable(report.id) { mutableStateOf(false) }
    // Resolved reports are read-only even for managers, because canManage also requires resolvedBy
    // to be null.
    val canManage = community.canManageUsers && report.resolvedBy == null
    Scaffold(
        modifier = Modifier.swipeBack(!community.busy, controller::goBack).imePadding(),
        topBar = {
            CoinTopBar(stringResource(Res.string.report_details), controller::goBack, enabled = !community.busy) {
                // Delete is offered to managers whether or not the report is resolved.
                if (community.canManageUsers) {
                    IconButton(onClick = { confirmDelete = true }, enabled = !community.busy) { Icon(AppIcons.Delete, stringResource(Res.string.delete)) }
                }
            }
        },
        bottomBar = {
            if (canManage) { Surface {
                // Both lambdas read verdict when they are clicked, so they send the current text
                // rather than the text from when the bar was composed.
                ReportDetailsReview(
                    community,
                    { controller.resolveReport(report.id, verdict) },
                    { controller.resolveReport(report.id, verdict) },
                )
            } }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberSectionScrollState()).padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            ReportSubject(report, community)
            Text(stringResource(Res.string.report_author, community.profiles[report.authorId]?.name ?: report.authorId))
            Text(reportDate(report.createdAt), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            Text(stringResource(if (report.resolvedBy == null) Res.string.report_status_pending else Res.string.report_status_resolved), color = MaterialTheme.colorScheme.primary)
            Text(report.reason)
            // Attachment cards are keyed by attachment id.
            report.attachments.forEach { attachment -> key(attachment.id) { MessageAttachmentCard(attachment, modifier = Modifier.fillMaxWidth()) } }
            HorizontalDivider()
            // The verdict and resolution time appear only once the report carries them.
            report.verdict?.let { Text(stringResource(Res.string.report_verdict_summary, it)) }
            report.resolvedAt?.let { Text(stringResource(Res.string.report_resolved_at, reportDate(it)), style = MaterialTheme.typography.bodySmall) }
            // The verdict field shows only while the report can still be resolved; its input is
            // cut to 2000 characters, matching the counter.
            if (canManage) {
                AppOutlinedTextField(
                    value = verdict,
                    onValueChange = { verdict = it.take(2000) },
                    label = { Text(stringResource(Res.string.report_verdict)) },
                    enabled = !community.busy,
                    maxLines = 8,
                    minLines = 3,
                    supportingText = { ReportDetailsCounter(verdict) },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // Managers get both author and target links, while others get only the target link,
            // labelled as a profile.
            val profileLinks = if (community.canManageUsers) listOf(report.authorId to Res.string.report_author_profile, report.targetId to Res.string.report_target_profile)
                else listOf(report.targetId to Res.string.account_profile)
            // A link is skipped when its user id is null or that profile is not loaded.
            profileLinks.forEach { (userId, label) ->
                userId?.let { community.profiles[it] }?.let { profile ->
                    AppOutlinedButton(
                        onClick = {
                            if (community.canManageUsers && profile.id in community.managedUsers) controller.openAdminUser(profile.id)
                            else controller.openProfile(profile.id)
                        },
                        enabled = !community.busy, modifier = Modifier.fillMaxWidth(),
                    ) { Text(stringResource(label), maxLines = 1, overflow = TextOverflow.Ellipsis, softWrap = false) }
                }
            }
            AccountError(community.error)
        }
    }
    // The dialog also checks canManageUsers, so a saved confirmDelete does not reopen it for a
    // viewer who lacks that permission.
    if (confirmDelete && community.canManageUsers) {
        AlertDialog(
            onDismissRequest = { if (!community.busy) confirmDelete = false },
            title = { Text(stringResource(Res.string.confirm_delete_report)) },
            text = { Text(stringResource(Res.string.report_delete_description)) },
            confirmButton = { AppTextButton(onClick = { confirmDelete = false; controller.deleteReport(report.id) }, enabled = !community.busy) { Text(stringResource(Res.string.delete)) } },
            dismissButton = { AppTextButton(onClick = { confirmDelete = false }, enabled = !community.busy) { Text(stringResource(Res.string.cancel)) } },
        )
    }
}

/**
 * Coin reports show the coin name plus any non-blank catalog number; user reports show the profile
 * name, or the raw id; a report with neither shows nothing.
 */
@Composable
private fun ReportSubject(report: UserReport, community: CommunityState) {
    val coin = report.coin
    val userId = report.targetId
    when {
        coin != null -> { Text(stringResource(Res.string.report_coin_target, coin.name), style = MaterialTheme.typography.titleMedium); coin.catalogNumber?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.bodySmall) } }
        userId != null -> Text(
            stringResource(Res.string.report_target, community.profiles[userId]?.name ?: userId),
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

/**
 * Tab 0 lists open reports and tab 1 resolved ones.
 */
@Composable
private fun AdminReportsTabs(tab: Int, onSelect: (Int) -> Unit) {
    // The list index is the tab value, so this order must match the resolved check in
    // AdminReportsScreen.
    listOf(Res.string.reports_pending, Res.string.reports_resolved).forEachIndexed { index, label ->
        Tab(selected = tab == index, onClick = { onSelect(index) }, text = { Text(stringResource(label)) })
    }
}

/**
 * Characters used of the 2,000 the reason field keeps.
 */
@Composable
private fun ReportFormCounter(reason: String) = Text("${reason.length} / 2000")

/**
 * Characters used of the 2,000 the verdict field keeps.
 */
@Composable
private fun ReportDetailsCounter(verdict: String) = Text("${verdict.length} / 2000")

/**
 * Sends the trimmed reason with the picked files; once sent, their held permissions are released
 * and onSent runs.
 */
@Composable
private fun ReportFormSubmitBar(
    community: CommunityState,
    onSubmit: (String, List<String>, () -> Unit) -> Unit,
    reason: String,
    selectedFiles: List<String>,
    onSent: () -> Unit,
    platformUi: PlatformUi,
) {
    // Sending relies on onSubmit: the documents are released and onSent runs only if the
    // controller calls the completion callback.
    AppButton(
        onClick = {
            onSubmit(reason.trim(), selectedFiles) {
                // Releases the list as it was when the button was clicked, which is the list that
                // was sent.
                selectedFiles.forEach(platformUi::releaseDocument)
                onSent()
            }
        },
        modifier = Modifier.fillMaxWidth().padding(20.dp),
        enabled = !community.busy && reason.isNotBlank(),
    ) {
        // A spinner replaces the label while busy, and the button is also disabled then.
        if (community.busy) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else Text(stringResource(Res.string.send_report))
    }
}

/**
 * Both actions resolve the report with the typed verdict.
 */
@Composable
private fun ReportDetailsReview(community: CommunityState, onSaveVerdict: () -> Unit, onResolve: () -> Unit) {
    // The two buttons share the width equally through weight(1f).
    Row(Modifier.fillMaxWidth().padding(20.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        AppOutlinedButton(onSaveVerdict, Modifier.weight(1f), enabled = !community.busy) { Text(stringResource(Res.string.report_save_verdict)) }
        AppButton(onResolve, Modifier.weight(1f), enabled = !community.busy) { Text(stringResource(Res.string.resolve_report)) }
    }
}
