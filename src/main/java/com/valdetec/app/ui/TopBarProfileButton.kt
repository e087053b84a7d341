/*
 * A top-bar text button, placed inside a row, that opens the shown user's profile. It is disabled
 * while the community state is busy.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.valdetec.app.data.PublicUserProfile

@Composable
private fun RowScope.TopBarProfileButton(
    controller: CommunityActions,
    user: PublicUserProfile,
    community: CommunityState
) {
    AppTextButton(
        onClick = remember(controller, user) { { controller.openProfile(user.id) } },
        enabled = !community.busy,
        content = { Text("Profile") }
    )
}
