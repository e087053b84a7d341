package com.valdetec.app.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.saveable.rememberSaveable

/**
 * Identity of the current visit to a top-level section. A new value means the section was
 * (re)selected, which resets the section states below.
 */
val LocalSectionVisit = staticCompositionLocalOf { 0L }

/**
 * [rememberLazyListState] for a section list.
 *
 * The list scrolls back to the top whenever the section is (re)selected ([LocalSectionVisit]) or
 * [identity] changes (e.g. a tab index).
 */
@Composable
fun rememberSectionListState(identity: Any? = null): LazyListState {
    val state = rememberLazyListState()
    val visit = LocalSectionVisit.current
    // Also runs on first composition, so the list starts at the top; a changed visit or identity
    // cancels any pending scroll and starts a new one.
    LaunchedEffect(visit, identity) { state.scrollToItem(0) }
    return state
}

/**
 * [rememberScrollState] for a section's scrolling column, reset to the top whenever the section is
 * (re)selected ([LocalSectionVisit]).
 */
@Composable
fun rememberSectionScrollState(): ScrollState {
    val state = rememberScrollState()
    val visit = LocalSectionVisit.current
    // Restarts only on a new visit, so the column keeps its offset across other recompositions.
    LaunchedEffect(visit) { state.scrollTo(0) }
    return state
}

/**
 * An `Int` state that follows intra-section navigation (a tab strip / view switch) **but** is
 * restored to [initialTab] whenever the section is freshly re-selected ([LocalSectionVisit]): the
 * saved snapshot is keyed to the visit token and [initialTab], so each re-visit starts afresh.
 * ([rememberSaveable] keeps intra-visit state across configuration changes.)
 */
@Composable
fun rememberSectionTab(initialTab: Int = 0): MutableIntState {
    val visit = LocalSectionVisit.current
    // Keying on the visit and initialTab drops any saved value when either changes, so a new visit
    // starts from initialTab rather than a restored tab.
    val tab = rememberSaveable(visit, initialTab) { mutableIntStateOf(initialTab) }
    return tab
}
