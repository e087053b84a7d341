/*
 * Compose building blocks for a coin detail screen: a two-sided photo flipper, a top bar with a
 * back button, and label/value text rows. In CoinPhotos, one pager state drives both the swipeable
 * photos and the segmented buttons. Swiping moves the selected button, and tapping a button
 * animates the pager. CoinTopBar wraps a Material top app bar around a single-line heading title.
 * CoinProperty and CoinSideText lay out label text next to or above a value, and CoinProperty
 * draws nothing when its value is null or blank.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.valdetec.app.data.Coin
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.obverse
import com.valdetec.app.resources.reverse

import kotlin.math.abs
import kotlin.math.max

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CoinPhotos(coin: Coin) {
    // Index 0 must stay the reverse label, because page 0 is also the page that renders the
    // reverse photo below; reordering the list would pair each button with the wrong side.
    val sides = listOf(Res.string.reverse, Res.string.obverse)
    // The page count comes from the label list, so the pager and the button row always have the
    // same number of entries.
    val pager = rememberPagerState(pageCount = { sides.size })
    // animateScrollToPage is a suspend call, so button clicks launch it in this composition-bound
    // scope.
    val scope = rememberCoroutineScope()
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Keeping one neighbouring page composed lets the incoming side be drawn while it rotates
        // in during a swipe.
        HorizontalPager(state = pager, modifier = Modifier.fillMaxWidth(), beyondViewportPageCount = 1) { page ->
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    // Flip effect: each page rotates around the Y axis and is only visible while facing the viewer
                    .graphicsLayer {
                        // The distance is the page's signed offset from the settled position. For
                        // example, on page 0 with offset 0.3, page 0 gets 0.3 and page 1 gets
                        // -0.7.
                        val distance = pager.currentPage - page + pager.currentPageOffsetFraction
                        // Shifting by width times distance cancels the pager's own scroll, so both
                        // sides stay stacked in place and only rotate.
                        translationX = size.width * distance
                        // A distance of 0.5 gives -90 degrees, which is edge-on. That is the point
                        // where the alpha check below swaps which side is shown.
                        rotationY = -distance * 180f
                        // The camera distance scales with width to keep the perspective mild. The
                        // max guards against a zero width before layout.
                        cameraDistance = max(size.width * 4f, 1f)
                        // Hiding each side once it passes edge-on keeps its mirrored back face
                        // from showing through.
                        alpha = if (abs(distance) <= 0.5f) 1f else 0f
                    },
                contentAlignment = Alignment.Center,
            ) {
                CoinPhoto(
                    coin = coin,
                    reverse = page == 0,
                    modifier = Modifier.size(280.dp),
                    fullSize = true
                )
            }
        }
        SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth(0.85f)) {
            // Selection follows currentPage, which switches partway through a swipe, so the
            // highlighted button can change before the animation settles.
            sides.forEachIndexed { index, label ->
                SegmentedButton(
                    selected = pager.currentPage == index,
                    onClick = { scope.launch { pager.animateScrollToPage(index) } },
                    shape = SegmentedButtonDefaults.itemShape(index, sides.size, RoundedCornerShape(8.dp)),
                    modifier = Modifier.weight(1f),
                    colors = SegmentedButtonDefaults.colors(
                        activeContainerColor = MaterialTheme.colorScheme.primaryContainer,
                        activeContentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                        activeBorderColor = MaterialTheme.colorScheme.outline,
                        inactiveContainerColor = Color.Transparent,
                        inactiveContentColor = MaterialTheme.colorScheme.onSurface,
                        inactiveBorderColor = MaterialTheme.colorScheme.outline
                    ),
                    icon = {},
                    label = { Text(stringResource(label)) }
                )
            }
        }
    }
}

/**
 * Top bar whose title is marked as a semantic heading and cut to one line with an ellipsis. A null
 * titleStyle falls back to the ambient text style.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CoinTopBar(
    title: String,
    onBack: () -> Unit,
    enabled: Boolean = true,
    titleStyle: TextStyle? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The enabled flag only affects the back button. Its disabled colour matches the enabled one,
    // so turning it off changes behaviour but not appearance.
    TopAppBar(
        title = {
            Text(
                title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = titleStyle ?: LocalTextStyle.current,
                modifier = Modifier.semantics { heading() },
            )
        },
        navigationIcon = {
            IconButton(
                onClick = onBack,
                enabled = enabled,
                colors = IconButtonDefaults.iconButtonColors(
                    contentColor = MaterialTheme.colorScheme.onSurface,
                    disabledContentColor = MaterialTheme.colorScheme.onSurface
                ),
                modifier = Modifier.size(48.dp)
            ) { BackIcon() }
        },
        actions = actions,
    )
}

/**
 * One label/value row. When onClick is given, the whole row becomes a button and the value is
 * styled as a link.
 */
@Composable
internal fun CoinProperty(
    label: StringResource,
    value: String?,
    onClick: (() -> Unit)? = null,
) {
    // An early return renders nothing for null, empty or whitespace-only values. It also lets
    // value be used as non-null below.
    if (value.isNullOrBlank()) return
    // The clickable modifier, with the Button role for accessibility, is added only when a handler
    // exists. Otherwise an empty Modifier keeps the chain unchanged.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(onClick?.let { Modifier.clickable(onClick = it, role = Role.Button) } ?: Modifier),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The 0.4 and 0.6 weights split the row width so long values wrap in their own column.
        Text(
            stringResource(label),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.weight(0.4f),
        )
        // Primary colour plus underline marks a clickable value. Non-clickable values use plain
        // onSurface with no decoration.
        Text(
            value,
            modifier = Modifier.weight(0.6f),
            color = if (onClick == null) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.bodyMedium.copy(textDecoration = if (onClick == null) null else TextDecoration.Underline),
        )
    }
}

/**
 * Stacks a titled label 3dp above its description text, left-aligned, with no blank-value check.
 */
@Composable
internal fun CoinSideText(label: StringResource, description: String) {
    Column(
        verticalArrangement = Arrangement.spacedBy(3.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(stringResource(label), style = MaterialTheme.typography.titleSmall)
        Text(description, style = MaterialTheme.typography.bodyMedium)
    }
}
