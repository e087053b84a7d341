/*
 * Builds the account recovery UI in Compose: a full screen that collects an identifier, a recovery
 * code and a new password typed twice, a dialog that asks for the current password before a
 * replacement recovery code is created, and a dialog that shows a newly issued code with
 * tap-to-copy. The first two read busy and errorMessage from the caller's AccountState, lock their
 * inputs and dismissal while busy is true, and only pass the typed values to their callbacks. Text
 * the user types is held in local Compose state and is never written back into AccountState.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.valdetec.app.resources.*
import org.jetbrains.compose.resources.stringResource

@Composable
fun AccountRecoveryScreen(
    initialIdentifier: String,
    state: AccountState,
    onBack: () -> Unit,
    onRecover: (String, String, String, String) -> Unit,
) {
    // Only the identifier uses rememberSaveable, so it survives recreation. Keying it on
    // initialIdentifier resets the field to a new value whenever the caller passes a different
    // one.
    var identifier by rememberSaveable(initialIdentifier) { mutableStateOf(initialIdentifier) }
    // Code, password and confirmation use plain remember, so they start empty again whenever this
    // composable leaves composition and is later recreated.
    var code by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirmation by remember { mutableStateOf("") }
    val focusManager = LocalFocusManager.current
    // Back is always intercepted so it is swallowed while a request is running.
    BackHandler { if (!state.busy) onBack() }
    // The swipe gesture and the top bar's back action are disabled under the same busy condition
    // that BackHandler checks, so no route can leave the screen mid-request.
    Scaffold(
        modifier = Modifier
            .swipeBack(enabled = !state.busy, onBack = onBack)
            .imePadding(),
        topBar = { CoinTopBar(stringResource(Res.string.account_recover), onBack, enabled = !state.busy) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(Res.string.account_recover_help))
            AppOutlinedTextField(
                value = identifier,
                onValueChange = { identifier = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.busy,
                label = {},
                keyboardOptions = KeyboardOptions(
                    autoCorrectEnabled = false,
                    imeAction = ImeAction.Next,
                ),
                singleLine = true,
            )
            AccountPasswordField(
                Res.string.account_recovery_code,
                code,
                { code = it },
                !state.busy,
                ImeAction.Next,
            )
            AccountPasswordField(
                Res.string.account_new_password,
                password,
                { password = it },
                !state.busy,
                ImeAction.Next,
            )
            AccountPasswordField(
                Res.string.account_confirm_password,
                confirmation,
                { confirmation = it },
                !state.busy,
                ImeAction.Done,
                password,
            )
            AccountError(state.errorMessage)
            // The button is enabled only when no request is running, the password is non-empty and
            // the confirmation matches it exactly: "abc" with "abc" enables it, while "abc" with
            // "abd" or two empty fields do not. Identifier and code are not checked, so empty
            // values still reach onRecover. Focus is cleared before the callback runs.
            AppButton(
                { focusManager.clearFocus(); onRecover(identifier, code, password, confirmation) },
                Modifier.fillMaxWidth(),
                enabled = !state.busy && password.isNotEmpty() && password == confirmation,
            ) { AccountRecoveryButtonContent(state) }
        }
    }
}

@Composable
fun CreateRecoveryCodeDialog(
    state: AccountState,
    onDismiss: () -> Unit,
    onCreate: (String) -> Unit,
) {
    // The current password is held only for as long as the dialog stays composed, and it is
    // discarded when the dialog closes.
    var password by remember { mutableStateOf("") }
    // Outside taps and back presses are ignored while busy, and both buttons are disabled, so the
    // dialog cannot close during a request. Confirm passes the password exactly as typed, even
    // when it is empty.
    AlertDialog(
        onDismissRequest = { if (!state.busy) onDismiss() },
        confirmButton = {
            AppTextButton({ onCreate(password) }, enabled = !state.busy) {
                Text(stringResource(Res.string.account_create_recovery_code))
            }
        },
        dismissButton = { AppTextButton(onDismiss, enabled = !state.busy) { Text(stringResource(Res.string.cancel)) } },
        title = {},
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(Res.string.account_replace_recovery_code))
                AccountPasswordField(
                    Res.string.account_current_password,
                    password,
                    { password = it },
                    !state.busy,
                    ImeAction.Done,
                )
                AccountError(state.errorMessage)
            }
        },
    )
}

@Composable
fun RecoveryCodeDialog(code: String, onDismiss: () -> Unit) {
    val platform = LocalPlatformUi.current
    val label = stringResource(Res.string.account_recovery_code)
    val copyLabel = stringResource(Res.string.account_copy_recovery_code)
    // Keying on code means a newly shown code resets the hint to the tap-to-copy text instead of
    // carrying over an earlier "copied" state.
    var copied by remember(code) { mutableStateOf(false) }
    // Unlike the other dialog, dismissal here is not gated by any busy flag, and the dialog's
    // window properties come from the platform layer.
    AlertDialog(
        properties = platform.recoveryDialogProperties(),
        onDismissRequest = onDismiss,
        confirmButton = { AppTextButton(onDismiss) { Text(stringResource(Res.string.dialog_ok)) } },
        title = {},
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(stringResource(Res.string.account_save_recovery_code))
                Text(
                    code,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            onClickLabel = copyLabel,
                            role = Role.Button,
                        ) {
                            // The copy goes through the platform's sensitive-text path, using the
                            // recovery-code string as its label. The flag is set once that call
                            // returns, which switches the hint text below.
                            platform.copySensitiveText(label, code)
                            copied = true
                        }
                        .padding(vertical = 12.dp),
                    color = MaterialTheme.colorScheme.primary,
                    fontFamily = FontFamily.Monospace,
                    style = MaterialTheme.typography.titleMedium,
                )
                // The polite live region makes screen readers announce the change from the tap
                // hint to the copied message without interrupting speech that is already in
                // progress.
                Text(
                    stringResource(
                        if (copied) {
                            Res.string.account_recovery_code_copied
                        } else {
                            Res.string.account_tap_to_copy_code
                        },
                    ),
                    modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        },
    )
}
