/*
 * Renders a single-line name field bound to the shared name state, followed by messages. The
 * required-field error appears only once attempted is true and the name is blank, so an untouched
 * empty form shows no error. A rename hint is shown only while editingId holds an id. The error
 * passed in is always handed to AccountError last.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.name
import com.valdetec.app.resources.required_field
import com.valdetec.app.resources.series_rename_hint
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

private class CatalogSeriesNameForm(private val busy: Boolean, private val name: MutableState<String>, private val error: StringResource, private val attempted: MutableState<Boolean>, private val editingId: MutableState<String?>) {
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
            AppOutlinedTextField(
                value = name.value,
                onValueChange = { name.value = it },
                label = { Text(stringResource(Res.string.name)) },
                enabled = !busy,
                isError = attempted.value && name.value.isBlank(),
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // This is the same test as isError above. For example, with attempted true, a name of
            // three spaces counts as blank and shows the required message.
            if (attempted.value && name.value.isBlank()) {
                AccountError(Res.string.required_field)
            }
            if (editingId.value != null) {
                Text(stringResource(Res.string.series_rename_hint))
            }
            AccountError(error)
        }
    }
}
