/*
 * Lists the app's eleven main pages and draws the shared top bar for them. The bar shows a
 * resource title and a menu button that carries the unread count, and it passes caller actions
 * straight through. Pressing the menu button clears focus and then calls onOpenMenu, and enabled
 * reaches only that button.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

enum class MainPage { Catalog, Market, Profile, Favorites, Users, Messages, CatalogManagement, Statistics, SuggestCatalog, AdminSuggestions, MySuggestions }

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainPageTopBar(
    title: StringResource,
    onOpenMenu: () -> Unit,
    unreadCount: Int,
    enabled: Boolean = true,
    actions: @Composable RowScope.() -> Unit = {},
) {
    val focusManager = LocalFocusManager.current

    // The title stays on one line and is cut with an ellipsis. The remember below rebuilds the
    // click lambda only when focusManager or onOpenMenu changes.
    TopAppBar(
        title = {
            Text(
                stringResource(title),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.headlineSmall.copy(
                    fontWeight = FontWeight.SemiBold,
                ),
            )
        },
        navigationIcon = {
            // Clear focus before opening the menu.
            val openMenu = remember(focusManager, onOpenMenu) {
                {
                    // Focus is released before onOpenMenu runs, so a focused field gives it up
                    // first.
                    focusManager.clearFocus()
                    onOpenMenu()
                }
            }
            MessageMenuButton(
                unreadCount = unreadCount,
                onClick = openMenu,
                enabled = enabled,
            )
        },
        actions = actions,
    )
}
