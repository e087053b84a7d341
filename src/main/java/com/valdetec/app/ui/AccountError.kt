/*
 * Shows an account error in error-colored text, or nothing when no message is given, and marks it
 * as a polite live region so accessibility services announce it without interrupting.
 */
package com.valdetec.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun AccountError(message: StringResource?) {
    // A null message returns before Text is emitted, so no empty node is composed.
    val text = message?.let { stringResource(it) } ?: return
    Text(
        text = text,
        modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
        color = MaterialTheme.colorScheme.error,
        style = MaterialTheme.typography.bodyMedium,
    )
}
