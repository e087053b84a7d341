/*
 * Builds the screens for sending catalog suggestions and for browsing and reviewing them on top of
 * a CatalogSuggestionsApi. Every network call goes through suggestionRequest, which turns errors
 * and timeouts into a Result but lets real cancellation propagate. CatalogSuggestionForm keeps its
 * fields in saveable state, builds a request id on the first send and reuses it until an edit
 * clears it, then calls submitSuggestionResult. CatalogSuggestionsScreen picks the pending or
 * reviewed tab and rebuilds SuggestionList whenever owner, role, tab or the refresh counter
 * changes. The list loads pages through suggestionListLoad and opens a dialog where admins accept
 * or reject a pending item, reporting the save upward so back, tabs and refresh stay disabled
 * until it ends.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.imePadding

import com.valdetec.app.data.CatalogSuggestion
import com.valdetec.app.data.CatalogSuggestionKind
import com.valdetec.app.data.CatalogSuggestionStatus
import com.valdetec.app.data.CatalogSuggestionsApi
import com.valdetec.app.data.CoinCatalog
import com.valdetec.app.resources.*

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.TimeoutCancellationException

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Maps each suggestion kind to its display string; the when is exhaustive, so a new enum entry
 * will not compile until it gets a label here.
 */
private val CatalogSuggestionKind.label: StringResource
    get() = when (this) {
        CatalogSuggestionKind.Catalog -> Res.string.suggestion_kind_catalog
        CatalogSuggestionKind.Series -> Res.string.suggestion_kind_series
        CatalogSuggestionKind.Coin -> Res.string.suggestion_kind_coin
    }

/**
 * The Pending status reuses the same string as the pending tab in CatalogSuggestionsScreen, so the
 * two always read alike.
 */
private val CatalogSuggestionStatus.label: StringResource
    get() = when (this) {
        CatalogSuggestionStatus.Pending -> Res.string.reports_pending
        CatalogSuggestionStatus.Accepted -> Res.string.suggestion_accepted
        CatalogSuggestionStatus.Rejected -> Res.string.suggestion_rejected
    }

// Wraps a request in a Result; a timeout becomes a failure unless the caller itself was cancelled.
internal suspend fun <T> suggestionRequest(action: suspend () -> T): Result<T> = try {
    Result.success(action())
} catch (error: TimeoutCancellationException) {
    // TimeoutCancellationException is a subclass of CancellationException, so this catch must stay
    // above the next one; ensureActive throws if the calling coroutine is itself cancelled, so
    // only a timeout raised inside action becomes a failure.
    coroutineContext.ensureActive()
    Result.failure(error)
} catch (error: CancellationException) {
    // Any other cancellation is rethrown, so a screen leaving composition stops the request
    // instead of showing an error.
    throw error
} catch (error: Exception) {
    Result.failure(error)
}

@Composable
fun CatalogSuggestionForm(
    owner: String,
    api: CatalogSuggestionsApi,
    catalogs: List<CoinCatalog>,
    onBack: () -> Unit,
) {
    // The kind is saved by enum name because a plain String survives saved state; only enum names
    // are ever written here, so valueOf on the next line finds a match.
    var kindName by rememberSaveable(owner) { mutableStateOf("Coin") }
    val kind = CatalogSuggestionKind.valueOf(kindName)
    var catalogId by rememberSaveable(owner) { mutableStateOf<String?>(null) }
    var title by rememberSaveable(owner) { mutableStateOf("") }
    var number by rememberSaveable(owner) { mutableStateOf("") }
    var details by rememberSaveable(owner) { mutableStateOf("") }
    var requestId by rememberSaveable(owner) { mutableStateOf<String?>(null) }
    var sent by rememberSaveable(owner) { mutableStateOf(false) }
    // sending and error use remember rather than rememberSaveable, so a recreated screen starts
    // idle with no error shown.
    var sending by remember(owner) { mutableStateOf(false) }
    var error by remember(owner) { mutableStateOf<StringResource?>(null) }
    val scope = rememberCoroutineScope()
    val needsCatalog = kind != CatalogSuggestionKind.Catalog
    // A saved catalog id that is not in the current catalogs list counts as no selection, which
    // keeps the send button disabled until the user picks again.
    val selected = catalogId?.takeIf { value -> catalogs.any { it.id == value } }
    // Back is ignored while a send is in flight, so the coroutine launched below never outlives
    // the screen half-done.
    val close = { if (!sending) onBack() }

    // Any edit starts a new request and clears the last error.
    fun changed() {
        // Dropping requestId makes the next send build a fresh id; a retry after a failure with no
        // edit in between reuses the old id, so the server sees the same request twice.
        requestId = null
        error = null
    }

    BackHandler { close() }
    Scaffold(
        modifier = Modifier.swipeBack(enabled = !sending, onBack = close).imePadding(),
        topBar = { CoinTopBar(stringResource(Res.string.suggestion_submit), close, enabled = !sending) },
        bottomBar = {
            if (!sent) {
                // The button needs a non-blank title, plus a valid catalog for the Series and Coin
                // kinds. Example: kind Series with no catalog chosen leaves selected null, so the
                // button stays disabled.
                AppButton(
                    enabled = !sending && title.isNotBlank() && (!needsCatalog || selected != null),
                    onClick = {
                        if (sending) return@AppButton
                        sending = true
                        error = null
                        val id = requestId ?: owner.lowercase() + "." + System.currentTimeMillis() + "." + api.newId()
                        requestId = id
                        scope.launch {
                            // The current field values are captured when the coroutine starts;
                            // fields are disabled while sending, so they cannot change during the
                            // call.
                            submitSuggestionResult(
                                api = api,
                                owner = owner,
                                requestId = id,
                                kind = kind,
                                title = title,
                                details = details,
                                catalogId = selected.takeIf { needsCatalog },
                                number = number,
                            ).onSuccess { sent = true }.onFailure { error = Res.string.suggestion_submit_failed }
                            // sending is reset after either outcome, so a failure re-enables the
                            // form with the error shown and the same request id kept.
                            sending = false
                        }
                    },
                    modifier = Modifier.fillMaxWidth().padding(20.dp),
                ) {
                    if (sending) CircularProgressIndicator(strokeWidth = 2.dp, modifier = Modifier.size(18.dp))
                    else Text(stringResource(Res.string.suggestion_submit))
                }
            }
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Once sent, the form and the bottom button are replaced by a confirmation, and back
            // is allowed because sending is already false.
            if (sent) {
                Text(stringResource(Res.string.suggestion_sent), style = MaterialTheme.typography.titleMedium)
                AppOutlinedButton(onClick = onBack) { Text(stringResource(Res.string.action_back)) }
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Switching kind calls changed(), so a suggestion retried under a different
                    // kind never reuses the earlier request id.
                    CatalogSuggestionKind.entries.forEach { value ->
                        FilterChip(
                            selected = value == kind,
                            onClick = {
                                kindName = value.name
                                changed()
                            },
                            label = { Text(stringResource(value.label)) },
                            enabled = !sending,
                            shape = appControlShape,
                        )
                    }
                }
                if (needsCatalog) {
                    Text(stringResource(Res.string.catalog), style = MaterialTheme.typography.titleSmall)
                    // With an empty catalogs list the picker is disabled and the message below
                    // explains why, since no Series or Coin suggestion can be sent then.
                    CatalogChoice(catalogs, selected, enabled = !sending && catalogs.isNotEmpty()) {
                        catalogId = it
                        changed()
                    }
                    if (catalogs.isEmpty()) AccountError(Res.string.suggestion_catalog_missing)
                }
                AppOutlinedTextField(
                    value = title,
                    onValueChange = { title = it.take(200); changed() },
                    label = { Text(stringResource(Res.string.suggestion_title)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !sending,
                )
                // The number field shows only for coins; its value is kept when switching kind,
                // but submitSuggestionResult drops it for other kinds.
                if (kind == CatalogSuggestionKind.Coin) {
                    AppOutlinedTextField(
                        value = number,
                        onValueChange = { number = it.take(100); changed() },
                        label = { Text(stringResource(Res.string.suggestion_number)) },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !sending,
                    )
                }
                AppOutlinedTextField(
                    value = details,
                    onValueChange = { details = it.take(2000); changed() },
                    label = { Text(stringResource(Res.string.suggestion_details)) },
                    minLines = 4,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !sending,
                )
                AccountError(error)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CatalogSuggestionsScreen(
    owner: String,
    api: CatalogSuggestionsApi,
    admin: Boolean,
    onBack: () -> Unit,
    onOpenAuthor: ((String) -> Unit)? = null,
) {
    // Tab 0 lists pending suggestions and tab 1 reviewed ones; the index is passed down as tab ==
    // 1.
    var tab by rememberSectionTab()
    // Each press of refresh bumps this counter, which changes the key below and rebuilds the list
    // from its first page.
    var refresh by remember { mutableIntStateOf(0) }
    // Set by SuggestionList while a review is saving, so back, swipe, tabs and refresh are all
    // blocked until the call returns.
    var reviewing by remember(owner) { mutableStateOf(false) }
    val back = { if (!reviewing) onBack() }
    BackHandler { back() }
    Scaffold(
        modifier = Modifier.swipeBack(enabled = !reviewing, onBack = back),
        topBar = {
            CoinTopBar(
                stringResource(if (admin) Res.string.catalog_suggestions else Res.string.my_suggestions),
                back,
                enabled = !reviewing,
                actions = {
                    IconButton(onClick = { refresh++ }, enabled = !reviewing) { Icon(Icons.Default.Refresh, contentDescription = null) }
                },
            )
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            PrimaryTabRow(selectedTabIndex = tab) {
                listOf(0, 1).forEach { index -> Tab(selected = tab == index, onClick = { tab = index }, enabled = !reviewing, text = { Text(stringResource(if (index == 0) Res.string.reports_pending else Res.string.reports_reviewed)) }) }
            }
            // Changing any key value discards the list's remembered state and relaunches its
            // LaunchedEffect, so switching tab or owner never shows stale rows.
            key(owner, admin, tab, refresh) {
                SuggestionList(owner, api, admin, tab == 1, onReviewing = { reviewing = it }, onOpenAuthor = onOpenAuthor)
            }
        }
    }
}

@Composable
private fun SuggestionList(
    owner: String,
    api: CatalogSuggestionsApi,
    admin: Boolean,
    reviewed: Boolean,
    onReviewing: (Boolean) -> Unit,
    onOpenAuthor: ((String) -> Unit)?,
) {
    val scope = rememberCoroutineScope()
    val dates = LocalPlatformUi.current.dates
    // State is held as MutableState objects rather than delegated vars, so suggestionListLoad and
    // the item builders can read and write them directly.
    val suggestions = remember { mutableStateOf(emptyList<CatalogSuggestion>()) }
    val nextPage = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(true) }
    val loadError = remember { mutableStateOf(false) }
    val selected = remember { mutableStateOf<CatalogSuggestion?>(null) }
    val saving = remember { mutableStateOf(false) }
    val reviewError = remember { mutableStateOf(false) }

    // Passing null as before loads the first page and replaces the list; a page token appends
    // older items.
    suspend fun load(before: String?) = suggestionListLoad(loading, loadError, api, owner, reviewed, admin, suggestions, nextPage, before)

    // Keyed on Unit, this runs once for each instance created by the key block in
    // CatalogSuggestionsScreen.
    LaunchedEffect(Unit) { load(null) }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Rows are keyed by suggestion id, which suggestionListLoad keeps unique through
        // distinctBy.
        items(suggestions.value.size, key = { suggestions.value[it].id }) { SuggestionListItem(suggestions.value, selected, reviewError, dates)(this, it) }
        item { SuggestionItemContent(scope, api, owner, reviewed, admin, loading, loadError, nextPage, suggestions)(this) }
    }

    // The dialog is shown whenever a suggestion is selected; clearing selected closes it.
    selected.value?.let { suggestion ->
        val canReview = admin && suggestion.status == CatalogSuggestionStatus.Pending
        // Both the reject mode and the typed reason are keyed by suggestion id, so opening another
        // suggestion starts fresh.
        val rejecting = remember(suggestion.id) { mutableStateOf(false) }
        val reason = rememberSaveable(suggestion.id) { mutableStateOf("") }

        fun review(
            status: CatalogSuggestionStatus,
            reason: String? = null,
        ) {
            // The guard stops a second tap from sending two reviews for the same suggestion.
            if (saving.value) return
            saving.value = true
            reviewError.value = false
            onReviewing(true)
            scope.launch {
                val result = suggestionRequest { api.review(owner, suggestion.id, status, reason) }
                // saving and the parent's reviewing flag are cleared before the outcome is
                // handled, so navigation unlocks on both success and failure.
                saving.value = false
                onReviewing(false)
                if (result.isSuccess) {
                    // On success the dialog closes and the first page is reloaded, which replaces
                    // any older pages appended earlier.
                    selected.value = null
                    load(null)
                } else {
                    reviewError.value = true
                }
            }
        }

        AlertDialog(
            onDismissRequest = { if (!saving.value) selected.value = null },
            confirmButton = {
                if (canReview) {
                    if (rejecting.value) {
                        AppButton(
                            enabled = !saving.value,
                            onClick = { review(CatalogSuggestionStatus.Rejected, reason.value) },
                        ) { if (saving.value) CircularProgressIndicator(strokeWidth = 2.dp, modifier = Modifier.size(18.dp)) else Text(stringResource(Res.string.suggestion_reject)) }
                    } else {
                        AppButton(
                            enabled = !saving.value,
                            onClick = { review(CatalogSuggestionStatus.Accepted) },
                        ) { if (saving.value) CircularProgressIndicator(strokeWidth = 2.dp, modifier = Modifier.size(18.dp)) else Text(stringResource(Res.string.suggestion_accept)) }
                    }
                } else {
                    AppTextButton(enabled = !saving.value, onClick = { selected.value = null }) { Text(stringResource(Res.string.action_back)) }
                }
            },
            dismissButton = if (canReview) {
                {
                    AppTextButton(
                        enabled = !saving.value,
                        onClick = {
                            rejecting.value = !rejecting.value
                            reviewError.value = false
                        },
                    ) { Text(stringResource(if (rejecting.value) Res.string.action_back else Res.string.suggestion_reject)) }
                }
            } else {
                null
            },
            title = { Text(suggestion.title) },
            text = {
                Column(modifier = Modifier.heightIn(max = 340.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(stringResource(suggestion.kind.label), color = MaterialTheme.colorScheme.primary)
                    // The profile link appears only when a handler was given and the author is
                    // someone other than the viewer; it closes the dialog before navigating.
                    onOpenAuthor?.takeIf { suggestion.authorId != owner }?.let {
                        AppTextButton(
                            onClick = { selected.value = null; it(suggestion.authorId) },
                            enabled = !saving.value,
                        ) { Text(stringResource(Res.string.user_profile)) }
                    }
                    suggestion.catalogName?.let { Text(stringResource(Res.string.suggestion_context_catalog, it)) }
                    suggestion.catalogNumber?.let { Text(stringResource(Res.string.suggestion_context_number, it)) }
                    if (suggestion.details.isNotBlank()) Text(suggestion.details)
                    Text(stringResource(suggestion.status.label))
                    suggestion.rejectionReason?.let { Text(stringResource(Res.string.suggestion_rejection_summary, it)) }
                    // The reason field exists only in reject mode, and its text is sent only with
                    // a rejection.
                    if (rejecting.value) {
                        AppOutlinedTextField(
                            value = reason.value,
                            onValueChange = { reason.value = it.take(2000) },
                            label = { Text(stringResource(Res.string.suggestion_reject_reason_label)) },
                            maxLines = 5,
                            minLines = 2,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !saving.value,
                        )
                    }
                    if (reviewError.value) AccountError(Res.string.suggestion_review_failed)
                }
            },
            shape = appControlShape,
        )
    }
}

/**
 * Loads the first page when pageToken is null, otherwise appends the page before that cursor.
 */
internal suspend fun suggestionListLoad(
    loading: MutableState<Boolean>,
    error: MutableState<Boolean>,
    api: CatalogSuggestionsApi,
    owner: String,
    reviewed: Boolean,
    admin: Boolean,
    items: MutableState<List<CatalogSuggestion>>,
    next: MutableState<String?>,
    pageToken: String?,
) {
    // The error flag is cleared up front, so a retry hides the old error while it loads.
    loading.value = true
    error.value = false
    suggestionRequest { api.page(owner, reviewed = reviewed, before = pageToken, admin = admin) }
        .onSuccess { page ->
            items.value = if (pageToken == null) page.suggestions else (items.value + page.suggestions).distinctBy { it.id }
            // The cursor is overwritten only on success; a failure keeps both the old items and
            // the old cursor so the same page can be retried.
            next.value = page.next
        }
        .onFailure { error.value = true }
    loading.value = false
}

/**
 * Sends the form; the number goes only with a coin, the one kind whose form shows it.
 */
private suspend fun submitSuggestionResult(
    api: CatalogSuggestionsApi,
    owner: String,
    requestId: String,
    kind: CatalogSuggestionKind,
    title: String,
    details: String,
    catalogId: String?,
    number: String,
): Result<Unit> = suggestionRequest {
    // For kinds other than Coin the number is sent as null, even if the user typed one before
    // switching kind.
    api.submit(owner, requestId, kind, title, details, catalogId, number.takeIf { kind == CatalogSuggestionKind.Coin })
}

/**
 * One suggestion in the list: title, kind, status, last change and any rejection reason.
 */
@Composable
internal fun SuggestionContent(suggestion: CatalogSuggestion, dates: UiDateTime) {
    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // The weighted column takes the remaining width, so long titles are ellipsized and the
        // chevron stays at the end of the row.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(5.dp)) {
            Text(suggestion.title, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleMedium)
            Text(stringResource(suggestion.kind.label), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
            Text(stringResource(suggestion.status.label), style = MaterialTheme.typography.bodySmall)
            // The timestamp row appears only when the suggestion has an update time.
            suggestion.updatedAt?.let { Text(dates.timestamp(it, false), style = MaterialTheme.typography.bodySmall) }
            suggestion.rejectionReason?.let {
                // The rejection reason is capped at two lines here; the detail dialog shows it in
                // full.
                Text(stringResource(Res.string.suggestion_rejection_summary, it), style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
        Icon(Icons.Default.ChevronRight, contentDescription = null)
    }
}
