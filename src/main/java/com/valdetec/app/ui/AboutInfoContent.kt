/*
 * Shows the app version and a one-line update status in a full-width row, followed by an optional
 * update marker and an info icon. The class only holds the update state, color scheme and app info
 * it was built with, and its composable invoke reads them each time it runs.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.valdetec.app.resources.Res
import com.valdetec.app.resources.about_version_short
import com.valdetec.app.resources.update_available_title
import com.valdetec.app.resources.update_check
import com.valdetec.app.resources.update_checking
import com.valdetec.app.resources.update_current_short

import org.jetbrains.compose.resources.stringResource

internal class AboutInfoContent(
    private val state: AppUpdateState,
    private val scheme: ColorScheme,
    private val info: AppInfo,
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Weight 1f lets the text column take whatever width remains after the trailing icons,
            // so long text wraps instead of pushing them off.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // A null version is passed as an empty string, so the formatted text still
                // renders.
                Text(
                    text = stringResource(Res.string.about_version_short, info.version ?: ""),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    text =
                        stringResource(
                            when {
                                // The branches are checked in order, so an available update wins
                                // over any phase. For example, available with phase Checking still
                                // shows the available title.
                                state.available -> Res.string.update_available_title
                                state.phase == AppUpdatePhase.Checking -> Res.string.update_checking
                                // Current with a non-null failure falls through to the plain check
                                // text.
                                state.phase == AppUpdatePhase.Current && state.failure == null -> Res.string.update_current_short
                                else -> Res.string.update_check
                            },
                        ),
                    color = scheme.onPrimaryContainer.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // This uses the same flag as the first status branch, so the marker and the available
            // title always appear together.
            if (state.available) UpdateAvailableIcon()
            Surface(shape = MaterialTheme.shapes.small, color = scheme.onPrimaryContainer.copy(alpha = 0.2f)) {
                // A null content description leaves this icon unlabeled for accessibility
                // services.
                Icon(Icons.Filled.Info, contentDescription = null)
            }
        }
    }
}
