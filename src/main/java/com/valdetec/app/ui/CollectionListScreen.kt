/*
 * Shows one of four views: a spinner while loading, a retry prompt after a failed load, a
 * caller-supplied empty message, or a scrollable list of catalog entries. All of them sit inside a
 * scaffold whose top bar and swipe-back gesture both call onBack. Entries are sorted with
 * catalogDefaultOrder before display, and tapping a row passes that entry's coin id to onOpenCoin.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.valdetec.app.data.CatalogEntry
import com.valdetec.app.data.catalogDefaultOrder
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.load_error
import com.valdetec.app.resources.retry

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun CollectionListScreen(
    title: StringResource,
    emptyMessage: StringResource,
    entries: List<CatalogEntry>,
    loading: Boolean,
    loadFailed: Boolean,
    onRetry: () -> Unit,
    onOpenCoin: (String) -> Unit,
    onBack: () -> Unit,
) {
    // The sort is redone only when the entries key differs by equality from the previous one, so
    // ordinary recompositions reuse the sorted copy.
    val ordered = remember(entries) { entries.sortedWith(catalogDefaultOrder) }
    // The state is created outside the when, so the same object is handed back to the list after a
    // spinner or error branch has replaced it.
    val listState = rememberLazyListState()
    Scaffold(
        modifier = Modifier.swipeBack(onBack = onBack),
        topBar = {
            CoinTopBar(
                title = stringResource(title),
                onBack = onBack,
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentAlignment = Alignment.Center,
        ) {
            // Branches are checked top to bottom: with loading and loadFailed both true, only the
            // spinner shows.
            when {
                loading -> CircularProgressIndicator()
                loadFailed -> EmptyCatalog(
                    message = Res.string.load_error,
                    action = Res.string.retry,
                    onAction = onRetry,
                )
                ordered.isEmpty() -> EmptyCatalog(message = emptyMessage)
                else -> LazyColumn(
                    modifier = Modifier
                        .fillMaxSize(),
                    state = listState,
                ) {
                    // Keying by coin id ties each row to its coin when the order changes; ids must
                    // be unique, since LazyColumn rejects duplicate keys.
                    items(
                        ordered,
                        key = { it.coin.id },
                    ) { entry ->
                        CatalogRow(entry, true, onOpen = { onOpenCoin(entry.coin.id) })
                    }
                }
            }
        }
    }
}
