/*
 * Shows a confirmation screen for deleting an account. The delete button stays off until the user
 * retypes the username exactly and enters a non-blank password. Pressing it passes only the
 * password to onDelete. The caller owns busy, error and the administrator flag and does the
 * deletion itself; this composable keeps only the two typed strings. While busy, every field and
 * button is disabled and a progress dialog is shown.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.account_current_password
import com.valdetec.app.resources.account_delete
import com.valdetec.app.resources.account_delete_admin_password
import com.valdetec.app.resources.account_delete_confirm_hint
import com.valdetec.app.resources.account_delete_submit
import com.valdetec.app.resources.account_delete_warning
import com.valdetec.app.resources.account_username
import com.valdetec.app.resources.action_cancel
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

// Destructive-action gate. Swipe-back and Back are disabled while busy.
@Composable
fun DeleteAccountScreen(
    username: String,
    administrator: Boolean,
    busy: Boolean,
    error: StringResource?,
    onBack: () -> Unit,
    onDelete: (password: String) -> Unit,
) {
    // Keyed on username, so both typed values reset to empty when the screen is shown for another
    // account, and a confirmation typed for one user never enables deletion of another.
    var confirmation by remember(username) { mutableStateOf("") }
    // The password lives only in this composition state and leaves it solely through the onDelete
    // call.
    var password by remember(username) { mutableStateOf("") }

    Scaffold(
        modifier = Modifier.swipeBack(enabled = !busy, onBack = onBack),
        topBar = { CoinTopBar(stringResource(Res.string.account_delete), onBack, enabled = !busy) },
    ) { padding ->
        Column(
            Modifier.fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The username is put into the warning text, and the error color marks it as
            // destructive.
            Text(
                stringResource(Res.string.account_delete_warning, username),
                color = MaterialTheme.colorScheme.error,
            )
            Text(stringResource(Res.string.account_delete_confirm_hint, username))
            AppOutlinedTextField(
                confirmation,
                { confirmation = it },
                Modifier.fillMaxWidth(),
                enabled = !busy,
                label = { Text(stringResource(Res.string.account_username)) },
                singleLine = true,
            )
            // Only the label depends on administrator; in both cases the typed value goes to
            // onDelete unchanged.
            AccountPasswordField(
                if (administrator) Res.string.account_delete_admin_password else Res.string.account_current_password,
                password,
                { password = it },
                enabled = !busy,
                imeAction = ImeAction.Done,
            )
            // The caller passes error as a resource id; nothing here clears it when the user edits
            // a field.
            AccountError(error)
            HorizontalDivider()
            // The match is exact and case-sensitive: for username "ana", typing "Ana" or "ana "
            // keeps the button disabled, and so does a password of only spaces.
            AppButton(
                onClick = { onDelete(password) },
                enabled = !busy && confirmation == username && password.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.error,
                    contentColor = MaterialTheme.colorScheme.onError,
                ),
            ) { Text(stringResource(Res.string.account_delete_submit)) }
            // Cancel uses the same onBack as the top bar and swipe-back.
            AppOutlinedButton(onClick = onBack, enabled = !busy, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(Res.string.action_cancel))
            }
        }
    }
    // The dialog is composed outside the Scaffold, so it appears above the whole screen while busy
    // is true.
    if (busy) OperationProgressDialog()
}
