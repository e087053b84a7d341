/*
 * Shows a form for editing the signed-in user's profile: name, e-mail, photo and an optional
 * password change. Field values live in local Compose state keyed by the user's id. A photo picker
 * from the platform UI writes into that state. Validity flags derived from the fields decide which
 * fields appear and whether Save is enabled. Save clears focus and hands every raw value to
 * onSave, while cancel, back and swipe-back all share one guarded handler.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.ProfileEdit
import com.valdetec.app.data.UserProfile
import com.valdetec.app.data.isValidAccountEmail
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.account_current_password_required
import com.valdetec.app.resources.account_email
import com.valdetec.app.resources.account_invalid_email
import com.valdetec.app.resources.account_new_password
import com.valdetec.app.resources.cancel
import com.valdetec.app.resources.edit_profile
import com.valdetec.app.resources.profile_change_photo
import com.valdetec.app.resources.profile_confirm_password
import com.valdetec.app.resources.profile_name
import com.valdetec.app.resources.profile_photo_error
import com.valdetec.app.resources.profile_remove_photo
import com.valdetec.app.resources.save_profile
import org.jetbrains.compose.resources.stringResource

/**
 * Owns all edit state itself; the caller supplies the original profile, the save/busy/error state
 * and the two callbacks.
 */
@Composable
fun ProfileEditScreen(user: UserProfile, state: AccountState, onBack: () -> Unit, onSave: (ProfileEdit) -> Unit) {
    // Name and e-mail use rememberSaveable, so they survive recreation, and they reset when
    // user.id changes; the password fields and photo below use plain remember and are not saved.
    var name by rememberSaveable(user.id) { mutableStateOf(user.name) }; var email by rememberSaveable(user.id) { mutableStateOf(user.email) }
    var currentPassword by remember(user.id) { mutableStateOf("") }; var newPassword by remember(user.id) { mutableStateOf("") }; var confirmation by remember(user.id) { mutableStateOf("") }
    var photo by remember(user.id) { mutableStateOf(user.photo) }; val focusManager = LocalFocusManager.current; val ui = LocalPlatformUi.current
    // The picker callback replaces the photo, and while the picker is still reading, the whole
    // form counts as busy.
    val choosePhoto = ui.rememberProfilePhotoPicker { photo = it }; val busy = state.busy || choosePhoto.reading
    // Editing either password field counts as a password change, even if the new password is still
    // empty.
    val changingPassword = newPassword.isNotEmpty() || confirmation.isNotEmpty(); val validEmail = isValidAccountEmail(email, ui::emailDomainToAscii)
    // Changing the password or the e-mail address requires the current password.
    val needsCurrentPassword = changingPassword || !email.trim().equals(user.email, ignoreCase = true)
    val passwordsValid = (!changingPassword || (newPassword.isNotBlank() && newPassword == confirmation)) && (!needsCurrentPassword || currentPassword.isNotBlank())
    // Every exit path ignores input while busy and clears focus before leaving.
    val cancel = { if (!busy) { focusManager.clearFocus(); onBack() } }; BackHandler(onBack = { cancel() })
    Scaffold(Modifier.swipeBack(enabled = !busy, onBack = cancel).imePadding(), topBar = { CoinTopBar(stringResource(Res.string.edit_profile), cancel, !busy, actions = { AppTextButton(onClick = cancel, enabled = !busy) { Text(stringResource(Res.string.cancel)) } }) }, containerColor = MaterialTheme.colorScheme.background) { padding -> Column(Modifier.fillMaxSize().padding(padding)) {
        Column(Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState()).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Tapping the avatar opens the picker only when not busy.
            ProfileAvatar(photo, onClick = { if (!busy) choosePhoto.launch() })
            AppTextButton(onClick = { choosePhoto.launch() }, enabled = !busy) { Text(stringResource(Res.string.profile_change_photo)) }
            // Removing the photo also clears the picker's error, so a stale photo error stops
            // showing.
            if (photo != null) AppTextButton(onClick = { photo = null; choosePhoto.clearError() }, enabled = !busy) { Text(stringResource(Res.string.profile_remove_photo)) }
            AppOutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), enabled = !busy, label = { Text(stringResource(Res.string.profile_name)) }, singleLine = true)
            // A blank e-mail shows no error here, but Save still requires validEmail.
            AppOutlinedTextField(email, { email = it }, Modifier.fillMaxWidth(), enabled = !busy, label = { Text(stringResource(Res.string.account_email)) }, supportingText = { if (email.isNotBlank() && !validEmail) Text(stringResource(Res.string.account_invalid_email)) }, isError = email.isNotBlank() && !validEmail, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next), singleLine = true)
            AccountPasswordField(Res.string.account_new_password, newPassword, { newPassword = it }, !busy, imeAction = ImeAction.Next)
            AccountPasswordField(Res.string.profile_confirm_password, confirmation, { confirmation = it }, !busy, imeAction = ImeAction.Next, matchingPassword = newPassword)
            // Hiding this field does not clear currentPassword, so a value typed earlier is still
            // sent on save.
            if (needsCurrentPassword) AccountPasswordField(Res.string.account_current_password_required, currentPassword, { currentPassword = it }, !busy, imeAction = ImeAction.Done)
            // An account error takes priority over a photo-read failure, and only one error is
            // shown at a time.
            AccountError(state.errorMessage ?: if (choosePhoto.failed) Res.string.profile_photo_error else null)
        }
        HorizontalDivider()
        // Values are passed untrimmed, including the confirmation, so any normalisation is left to
        // onSave's handler.
        AppButton({ focusManager.clearFocus(); onSave(ProfileEdit(name, email, photo, currentPassword, newPassword, confirmation)) }, Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 12.dp), enabled = !busy && passwordsValid && name.isNotBlank() && validEmail) {
            // The spinner replaces the label while busy, and the button stays disabled during that
            // time.
            if (busy) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else Text(stringResource(Res.string.save_profile))
        }
    } }
}
