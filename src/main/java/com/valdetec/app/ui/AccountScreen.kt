/*
 * Compose screens for account handling: a combined sign-in and registration form, a signed-in
 * profile page, and a shared password field. Each screen keeps only local UI state, such as field
 * text and which sub-view or dialog is open, and reports user actions through callbacks. It reads
 * `busy`, `errorMessage` and related flags from `AccountState`. While `busy` is true, every
 * control is disabled, back navigation is ignored, and the form shows a progress dialog. The
 * profile page swaps itself for the edit or delete screen by returning early, and it overlays the
 * recovery-code and photo dialogs after its scaffold.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.TextObfuscationMode
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.valdetec.app.data.AccountRegistration
import com.valdetec.app.data.ProfileEdit
import com.valdetec.app.data.UserProfile
import com.valdetec.app.data.isValidAccountEmail
import com.valdetec.app.resources.*
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Shows either the registration form or the sign-in form, depending on `registration`. Typed
 * values are collected locally and handed to `onRegister` or `onSignIn` only when the main button
 * is pressed. When `onOpenMenu` is non-null the screen acts as a main page, with a menu top bar
 * and no swipe-back; otherwise it has a back top bar and swipe-back.
 */
@Composable
fun AccountFormScreen(
    registration: Boolean,
    state: AccountState,
    onBack: () -> Unit,
    onOpenRegistration: () -> Unit,
    onOpenRecovery: (String) -> Unit,
    onSignIn: (String, String) -> Unit,
    onRegister: (AccountRegistration) -> Unit,
    onOpenMenu: (() -> Unit)? = null,
    unreadCount: Int = 0
) {
    // These fields use `rememberSaveable` with no key, so they survive recreation. They also keep
    // their text when `registration` flips, unlike the two password fields below.
    var identifier by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var username by rememberSaveable { mutableStateOf("") }
    var name by rememberSaveable { mutableStateOf("") }
    // Passwords are never saved and are cleared when switching between sign-in and registration.
    var password by remember(registration) { mutableStateOf("") }
    var confirmation by remember(registration) { mutableStateOf("") }
    val focusManager = LocalFocusManager.current
    val title = if (registration) Res.string.account_registration else Res.string.account_sign_in_title
    val action = if (registration) Res.string.account_register else Res.string.account_sign_in
    val ui = LocalPlatformUi.current
    // Recomputed on every recomposition, with the platform's domain-to-ASCII function passed in.
    // The result drives both the email error styling and whether the register button is enabled.
    val emailValid = isValidAccountEmail(email, ui::emailDomainToAscii)

    // Back presses are ignored while an operation runs, which matches the disabled top bar and
    // swipe-back.
    BackHandler { if (!state.busy) onBack() }
    // Swipe-back is attached only when there is no menu callback. `imePadding` keeps the scrolling
    // column above the on-screen keyboard.
    Scaffold(
        modifier = Modifier.then(if (onOpenMenu == null) Modifier.swipeBack(enabled = !state.busy, onBack = onBack) else Modifier).imePadding(),
        topBar = {
            if (onOpenMenu != null) MainPageTopBar(title = title, onOpenMenu = onOpenMenu, unreadCount = unreadCount, enabled = !state.busy)
            else CoinTopBar(title = stringResource(title), onBack = onBack, enabled = !state.busy)
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberSectionScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Registration asks for username, display name and email. The email field is only
            // marked as an error once it is non-blank, so an untouched empty field is not flagged.
            if (registration) {
                AppOutlinedTextField(value = username, onValueChange = { username = it }, modifier = Modifier.fillMaxWidth(), enabled = !state.busy, label = { Text(stringResource(Res.string.account_username)) }, keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next), singleLine = true)
                AppOutlinedTextField(value = name, onValueChange = { name = it }, modifier = Modifier.fillMaxWidth(), enabled = !state.busy, label = { Text(stringResource(Res.string.account_name)) }, keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next), singleLine = true)
                AppOutlinedTextField(
                    value = email,
                    onValueChange = { email = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.busy,
                    label = { Text(stringResource(Res.string.account_email)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
                    isError = email.isNotBlank() && !emailValid,
                    supportingText = {
                        if (email.isNotBlank()) {
                            // The supporting line reports valid or invalid only for non-blank
                            // input and is empty otherwise.
                            Text(if (emailValid) stringResource(Res.string.email_valid) else stringResource(Res.string.email_invalid))
                        }
                    },
                    singleLine = true,
                )
            } else {
                // The sign-in field has a placeholder but no label. Its text is also set as the
                // content description, so accessibility services can still name the field after
                // the placeholder disappears.
                val identifierDescription = stringResource(Res.string.account_identifier)
                AppOutlinedTextField(
                    value = identifier,
                    onValueChange = { identifier = it },
                    modifier = Modifier.fillMaxWidth().semantics { contentDescription = identifierDescription },
                    enabled = !state.busy,
                    placeholder = { Text(identifierDescription) },
                    keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, imeAction = ImeAction.Next),
                    singleLine = true,
                )
            }
            // In sign-in mode the password is the last field, so the keyboard shows Done. In
            // registration mode it shows Next, moving to the confirmation field.
            AccountPasswordField(Res.string.account_password, password, { password = it }, !state.busy, if (registration) ImeAction.Next else ImeAction.Done)
            // Passing `password` as `matchingPassword` turns on the confirmation field's
            // match/mismatch line and error state.
            if (registration) AccountPasswordField(Res.string.account_confirm_password, confirmation, { confirmation = it }, !state.busy, ImeAction.Done, password)
            AccountError(state.errorMessage)
            // Sign-in is enabled whenever the screen is idle, even with empty fields. Registration
            // additionally needs a non-blank username, name and password, a valid email, and an
            // exact confirmation match. For example, password "abc" with confirmation "abd" keeps
            // the button disabled.
            AppButton(
                onClick = {
                    focusManager.clearFocus()
                    if (registration) {
                        // Focus is cleared first so the keyboard closes before the request starts.
                        // All five registration values go to the caller unvalidated beyond the
                        // button's enable rule.
                        onRegister(AccountRegistration(username, name, email, password, confirmation))
                    } else {
                        onSignIn(identifier, password)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.busy && (!registration || username.isNotBlank() && name.isNotBlank() && emailValid && password.isNotBlank() && password == confirmation),
            ) { Text(stringResource(action)) }
            // The link to switch to registration appears only in sign-in mode.
            if (!registration) AppTextButton(onClick = onOpenRegistration, modifier = Modifier.fillMaxWidth(), enabled = !state.busy) { Text(stringResource(Res.string.account_no_account_register)) }
            (if (registration) state.recoveryIdentifier else identifier)?.let { recoveryIdentifier ->
                AppTextButton(onClick = { onOpenRecovery(recoveryIdentifier) }, modifier = Modifier.fillMaxWidth(), enabled = !state.busy) {
                    // In sign-in mode `identifier` is a non-null String, so this recovery button
                    // always appears, even when the field is empty. In registration mode it
                    // appears only when `state.recoveryIdentifier` is non-null. Whichever value is
                    // chosen is passed to `onOpenRecovery`.
                    Text(stringResource(Res.string.recovery_sign_in))
                }
            }
        }
    }
    // The dialog is emitted after the Scaffold, so it is drawn over the whole form while `busy` is
    // true.
    if (state.busy) OperationProgressDialog()
}

/**
 * Profile page for the signed-in user, with entries for editing, recovery codes, friends, reports,
 * suggestions, sign-out and deletion. Editing and deletion replace the page entirely, while
 * recovery-code creation and photo viewing open dialogs on top of it. Before opening any of these,
 * the page clears any stale error through `onClearError`.
 */
@Composable
fun UserProfileScreen(
    user: UserProfile,
    state: AccountState,
    onBack: () -> Unit,
    onSignOut: () -> Unit,
    onDeleteProfile: (String) -> Unit,
    onEditProfile: (ProfileEdit, () -> Unit) -> Unit,
    onCreateRecoveryCode: (String, () -> Unit) -> Unit,
    onClearError: () -> Unit,
    incomingRequestCount: Int,
    onSendVerificationEmail: () -> Unit,
    onOpenFriends: () -> Unit,
    onOpenMyReports: () -> Unit,
    onOpenMySuggestions: (() -> Unit)?,
    onOpenMenu: (() -> Unit)? = null,
    unreadCount: Int = 0,
) {
    // All four flags are keyed by `user.id`, so a different user starts with every sub-view and
    // dialog closed.
    var editingProfile by rememberSaveable(user.id) { mutableStateOf(false) }
    var deletingProfile by rememberSaveable(user.id) { mutableStateOf(false) }
    var creatingRecoveryCode by rememberSaveable(user.id) { mutableStateOf(false) }
    var viewingPhoto by rememberSaveable(user.id) { mutableStateOf(false) }
    val profileScrollState = rememberSectionScrollState()
    val colors = MaterialTheme.colorScheme
    val typography = MaterialTheme.typography

    // While deleting, only the delete screen is composed and the rest of this function is skipped.
    // Going back from it clears the error and returns to the profile.
    if (deletingProfile) {
        DeleteAccountScreen(
            username = user.username,
            administrator = false,
            busy = state.busy,
            error = state.errorMessage,
            onBack = { onClearError(); deletingProfile = false },
            onDelete = onDeleteProfile,
        )
        return
    }
    // The editor stays open until the caller invokes the completion lambda passed with the
    // request. If that lambda is never called, for example after a failed save, the editor remains
    // open on its current input.
    if (editingProfile) {
        ProfileEditScreen(
            user = user,
            state = state,
            onBack = { onClearError(); editingProfile = false },
            onSave = { request -> onEditProfile(request) { editingProfile = false } },
        )
        return
    }
    // This is registered only on the main profile view, because both early-returning sub-screens
    // receive their own back callbacks.
    BackHandler { if (!state.busy) onBack() }

    Scaffold(
        modifier = Modifier.then(if (onOpenMenu == null) Modifier.swipeBack(enabled = !state.busy, onBack = onBack) else Modifier),
        topBar = {
            if (onOpenMenu != null) MainPageTopBar(title = Res.string.account_profile, onOpenMenu = onOpenMenu, unreadCount = unreadCount, enabled = !state.busy)
            else CoinTopBar(title = stringResource(Res.string.account_profile), onBack = onBack, enabled = !state.busy)
        },
        containerColor = colors.background,
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(profileScrollState).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = MaterialTheme.shapes.large,
                color = colors.surfaceVariant,
            ) {
                Row(
                    modifier = Modifier.padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The avatar shows the username's first character, uppercased; for "alice" it
                    // shows "A", and an empty username leaves it blank. It is clickable only when
                    // the user has a photo.
                    Box(
                        modifier = Modifier
                            .size(72.dp)
                            .clip(CircleShape)
                            .background(colors.surface)
                            .then(if (user.photo != null) Modifier.clickable { viewingPhoto = true } else Modifier),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = user.username.take(1).uppercase(),
                            style = typography.titleLarge,
                            color = colors.onSurfaceVariant,
                        )
                    }
                    Text(
                        text = user.username,
                        style = typography.titleMedium,
                        color = colors.onSurfaceVariant,
                    )
                }
            }
            // The inline error is hidden while the recovery-code dialog is open; the dialog
            // receives the same state.
            if (!creatingRecoveryCode) AccountError(state.errorMessage)
            // Unconfirmed accounts get a warning and a resend button. The sent notice, naming the
            // user's email, appears once `state.verificationEmailSent` is true.
            if (!user.isEmailConfirmed) {
                Text(stringResource(Res.string.email_confirmation_required), color = colors.error)
                AppOutlinedButton(onClick = onSendVerificationEmail, modifier = Modifier.fillMaxWidth(), enabled = !state.busy) {
                    Text(stringResource(Res.string.send_verification_email))
                }
                if (state.verificationEmailSent) {
                    Text(stringResource(Res.string.verification_email_sent, user.email), color = colors.onSurfaceVariant, style = typography.bodySmall)
                }
            }
            AppOutlinedButton(onClick = { onClearError(); editingProfile = true }, modifier = Modifier.fillMaxWidth(), enabled = !state.busy) {
                Text(stringResource(Res.string.edit_profile))
            }
            AppOutlinedButton(onClick = { onClearError(); creatingRecoveryCode = true }, modifier = Modifier.fillMaxWidth(), enabled = !state.busy) {
                Text(stringResource(Res.string.create_generate_recovery_code))
            }
            // Friends and My reports are offered only after the email is confirmed.
            if (user.isEmailConfirmed) {
                HorizontalDivider()
                AppOutlinedButton(onClick = onOpenFriends, modifier = Modifier.fillMaxWidth(), enabled = !state.busy) {
                    Text(
                        if (incomingRequestCount > 0) {
                            // With pending requests the count is part of the label, for example 3
                            // yields the friends-with-requests text for 3. At zero the plain label
                            // is used.
                            stringResource(Res.string.friends_with_requests, incomingRequestCount)
                        } else {
                            stringResource(Res.string.friends)
                        },
                    )
                }
            }
            if (user.isEmailConfirmed) {
                AppOutlinedButton(onClick = onOpenMyReports, modifier = Modifier.fillMaxWidth(), enabled = !state.busy) {
                    Text(stringResource(Res.string.my_reports))
                }
            }
            // The suggestions entry exists only when the caller supplies a callback for it.
            if (onOpenMySuggestions != null) {
                AppOutlinedButton(onClick = onOpenMySuggestions, modifier = Modifier.fillMaxWidth(), enabled = !state.busy) {
                    Text(stringResource(Res.string.my_suggestions))
                }
            }
            HorizontalDivider()
            AppOutlinedButton(onClick = onSignOut, modifier = Modifier.fillMaxWidth(), enabled = !state.busy) {
                // While busy, the sign-out label switches to the busy text and the button is
                // disabled.
                Text(if (state.busy) stringResource(Res.string.operation_busy) else stringResource(Res.string.account_sign_out))
            }
            // This account cannot be deleted from the app.
            if (!user.username.equals("sampleuser", ignoreCase = true)) {
                HorizontalDivider()
                AppTextButton(
                    onClick = { onClearError(); deletingProfile = true },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.busy,
                    colors = ButtonDefaults.textButtonColors(contentColor = colors.error),
                ) {
                    Text(stringResource(Res.string.profile_delete_action))
                }
            }
        }
    }
    // The dialog is drawn over the profile page. Dismissing it clears the error. Submitting passes
    // the entered password together with a lambda that closes the dialog once the caller invokes
    // it.
    if (creatingRecoveryCode) {
        CreateRecoveryCodeDialog(state, onDismiss = { onClearError(); creatingRecoveryCode = false }) { password ->
            onCreateRecoveryCode(password) { creatingRecoveryCode = false }
        }
    }
    // The photo dialog needs both a non-null photo and the viewing flag set by tapping the avatar.
    user.photo?.let { photo ->
        if (viewingPhoto) ProfilePhotoDialog(photo = photo, onDismiss = { viewingPhoto = false })
    }
}

/**
 * Single-line password input with a show/hide toggle. When `matchingPassword` is given, it marks
 * the field as an error and shows a match or mismatch line once the field has text.
 */
@Composable
fun AccountPasswordField(
    label: StringResource,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean,
    imeAction: ImeAction,
    matchingPassword: String? = null,
) {
    // Visibility is keyed by `label`, so the same call site reused with another label starts
    // hidden again.
    var visible by remember(label) { mutableStateOf(false) }
    // An empty value never counts as a mismatch. For example, "abc" against "abd" is a mismatch,
    // while "" against "abd" is not.
    val mismatch = matchingPassword != null && value.isNotEmpty() && value != matchingPassword
    // Disabling the field, for example while busy, hides any revealed password.
    LaunchedEffect(enabled) { if (!enabled) visible = false }
    // The revealed password is also hidden again whenever the platform's `OnResume` hook fires for
    // this label.
    LocalPlatformUi.current.OnResume(keys = listOf(label)) { visible = false }
    // When hidden, the field uses `RevealLastTyped`, which briefly shows only the most recently
    // typed character. The toggle button shares the field's `enabled` state.
    AppOutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        isError = mismatch,
        label = { Text(stringResource(label)) },
        trailingIcon = {
            IconButton(
                onClick = { visible = !visible },
                enabled = enabled,
            ) {
                AppIcon(
                    name = if (visible) AppIconName.VisibilityOff else AppIconName.Visibility,
                    contentDescription = stringResource(if (visible) Res.string.hide_password else Res.string.show_password),
                )
            }
        },
        supportingText = matchingPassword?.takeIf { value.isNotEmpty() }?.let { password ->
            {
                // This lambda is built only when `matchingPassword` is non-null and the value is
                // non-empty; otherwise `supportingText` is null and no supporting line appears.
                // The polite live region announces the status change as the user types.
                val matches = value == password
                Text(
                    text = stringResource(if (matches) Res.string.account_password_match else Res.string.account_password_mismatch),
                    color = when {
                        // A disabled field dims the status text to 38% opacity of `onSurface`,
                        // regardless of whether the passwords match.
                        !enabled -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f)
                        matches -> MaterialTheme.colorScheme.primary
                        else -> MaterialTheme.colorScheme.error
                    },
                    modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                )
            }
        },
        textObfuscationMode = if (visible) TextObfuscationMode.Visible else TextObfuscationMode.RevealLastTyped,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = imeAction),
        singleLine = true,
    )
}
