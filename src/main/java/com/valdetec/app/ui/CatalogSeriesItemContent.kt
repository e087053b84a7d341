/*
 * Draws one row of a lazy list of catalog series: a swipe row with hidden actions, a tappable body
 * with the series name and coin count, and a divider below it. The caller owns every MutableState
 * holder. The row reads revealedId to decide whether it shows as revealed, and it hands the
 * holders to the action and tap objects, so any changes those objects make land in the caller's
 * state.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

import com.valdetec.app.data.CatalogSeries
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.series_coin_count

import org.jetbrains.compose.resources.stringResource

/**
 * Holds the list and the state so that invoke can be called with just an index. While busy is
 * true, both swiping and tapping are disabled.
 */
class CatalogSeriesItemContent(
    private val items: List<CatalogSeries>,
    private val counts: Map<String?, Int>,
    private val busy: Boolean,
    private val revealedId: MutableState<String?>,
    private val onClearError: () -> Unit,
    private val editingId: MutableState<String?>,
    private val name: MutableState<String>,
    private val attempted: MutableState<Boolean>,
    private val editorOpen: MutableState<Boolean>,
    private val deleteId: MutableState<String?>,
    private val coinListState: LazyListState,
    private val viewedSeriesId: MutableState<String?>,
    private val viewedCoinId: MutableState<String?>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val s = items[index]
        // Counts are keyed by series name, not id, and a missing entry shows as 0. For example, a
        // name absent from counts yields the coin-count text for 0.
        val count = counts[s.name] ?: 0
        // Reveal state comes only from comparing this row's id with revealedId, so the row keeps
        // none of its own.
        val isRevealed = revealedId.value == s.id
        SwipeActionsRow(
            revealed = isRevealed,
            enabled = !busy,
            actionCount = 2,
            onReveal = remember(revealedId, s) { CatalogSeriesRevealToggle(s, revealedId) },
            actions = {
                CatalogSeriesSwipeActions(
                    revealedId,
                    onClearError,
                    editingId,
                    name,
                    attempted,
                    editorOpen,
                    s,
                    busy,
                    deleteId,
                )(this)
            },
        ) {
            // The whole column is the tap target and is at least 72 dp tall. Padding comes after
            // clickable, so the padded area also responds to taps.
            Column(
                modifier =
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = 72.dp)
                    .clickable(
                        enabled = !busy,
                        role = Role.Button,
                        onClick = remember(revealedId, coinListState, viewedSeriesId, s, viewedCoinId) {
                            // The remember keys cover every value the handler captures, so a new
                            // handler is built when any of them changes and is reused otherwise.
                            CatalogSeriesRowTap(
                                coinListState,
                                s,
                                revealedId,
                                viewedSeriesId,
                                viewedCoinId,
                            )
                        },
                    )
                    .padding(horizontal = 8.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(s.name, style = MaterialTheme.typography.titleMedium)
                // The output of formatCount fills the placeholder in the series_coin_count string
                // resource.
                Text(
                    text = stringResource(Res.string.series_coin_count, formatCount(count)),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // A divider follows every row, including the last.
        HorizontalDivider()
    }
}
