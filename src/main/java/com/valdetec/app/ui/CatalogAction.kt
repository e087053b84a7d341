/*
 * Shows a text button whose label comes from a string resource and which calls onClick when
 * pressed.
 */
package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun CatalogAction(label: StringResource, onClick: () -> Unit) {
    AppTextButton(onClick) { Text(stringResource(label)) }
}
