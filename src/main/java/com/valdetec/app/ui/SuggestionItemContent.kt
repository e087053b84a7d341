/*
 * Draws the footer row of a suggestion list from shared Compose state. It picks one view: a
 * spinner, an error with a retry button, a load-more button, or an empty-list message. Both
 * buttons launch suggestionListLoad in the given scope, passing the same state holders and owner,
 * reviewed and admin flags, with next.value as the page token.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.valdetec.app.data.CatalogSuggestion
import com.valdetec.app.data.CatalogSuggestionsApi
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.account_load_more
import com.valdetec.app.resources.account_retry
import com.valdetec.app.resources.suggestion_load_failed
import com.valdetec.app.resources.suggestions_empty

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource

/**
 * The four MutableState holders are shared with the list's caller and with suggestionListLoad, so
 * reading them here recomposes this row whenever a load changes them.
 */
internal class SuggestionItemContent(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val api: CatalogSuggestionsApi,
    private val owner: String,
    private val reviewed: Boolean,
    private val admin: Boolean,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<Boolean>,
    private val next: MutableState<String?>,
    private val items: MutableState<List<CatalogSuggestion>>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Branch order sets priority. Loading wins over error, and error wins over a pending
            // page token. The empty message shows only when there is no token, so an empty first
            // page that has a token still shows load more. If none of the cases match (items
            // present and no token), the Column stays empty.
            when {
                loading.value -> CircularProgressIndicator(modifier = Modifier.size(24.dp))
                error.value -> {
                    AccountError(Res.string.suggestion_load_failed)
                    // Retry sends the token currently held in next, so it repeats the request from
                    // that position. When next is null, it restarts from no token.
                    AppTextButton(onClick = {
                        scope.launch {
                            suggestionListLoad(
                                loading = loading,
                                error = error,
                                api = api,
                                owner = owner,
                                reviewed = reviewed,
                                admin = admin,
                                items = items,
                                next = next,
                                pageToken = next.value
                            )
                        }
                    }) { Text(stringResource(Res.string.account_retry)) }
                }
                // A non-null token means the server reported another page. Tapping the button
                // requests that page.
                next.value != null -> {
                    AppTextButton(onClick = {
                        scope.launch {
                            suggestionListLoad(
                                loading = loading,
                                error = error,
                                api = api,
                                owner = owner,
                                reviewed = reviewed,
                                admin = admin,
                                items = items,
                                next = next,
                                pageToken = next.value
                            )
                        }
                    }) { Text(stringResource(Res.string.account_load_more)) }
                }
                // This branch is reached only when nothing is loading, no error is set and no
                // token is pending.
                items.value.isEmpty() -> {
                    Text(
                        stringResource(Res.string.suggestions_empty),
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
    }
}
