/*
 * Renders an admin form for editing another user's profile, with scrolling fields above a save
 * button that stays at the bottom. Every editable value lives in a MutableState owned by the
 * caller: the screen shows these values and writes the user's edits back into them. On save, the
 * current values and the passed role are packed into an AdminProfileEdit and sent through
 * controller.editUser with the user's id. Picking a role only writes the enum name into
 * roleNameState, so the displayed role changes only once the caller passes a new role back in.
 * While busy is true, inputs are disabled, the role menu is hidden and the save label becomes a
 * spinner.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.valdetec.app.data.AdminProfileEdit
import com.valdetec.app.data.UserProfile
import com.valdetec.app.data.UserRole
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.account_invalid_email
import com.valdetec.app.resources.admin_user_role
import com.valdetec.app.resources.choose_photo
import com.valdetec.app.resources.email
import com.valdetec.app.resources.email_confirmed
import com.valdetec.app.resources.name
import com.valdetec.app.resources.profile_photo_error
import com.valdetec.app.resources.remove_photo
import com.valdetec.app.resources.save
import com.valdetec.app.resources.username

import org.jetbrains.compose.resources.stringResource

@OptIn(ExperimentalMaterial3Api::class)
@Composable
@Suppress("MagicNumber")
internal fun AdminEditUserScreen(
    padding: PaddingValues,
    busy: Boolean,
    validEmail: Boolean,
    controller: CommunityActions,
    user: UserProfile,
    nameState: MutableState<String>,
    emailState: MutableState<String>,
    photoState: MutableState<String?>,
    role: UserRole,
    emailVerifiedState: MutableState<Boolean>,
    choosePhoto: PhotoPicker,
    community: CommunityState,
    roleExpandedState: MutableState<Boolean>,
    roleNameState: MutableState<String>,
) {
    // The inner column takes weight(1f), so only the fields scroll and the save button below the
    // divider stays in view.
    Column(
        Modifier.fillMaxSize().padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberSectionScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The lambda is keyed on busy so a fresh one with the current busy value is built;
            // without that key, a tap would use the busy value captured at first composition.
            ProfileAvatar(photoState.value, remember(busy, choosePhoto) { { if (!busy) choosePhoto.launch() } })
            // This button relies on enabled to block launches while busy, unlike the avatar, which
            // checks busy inside its lambda.
            AppTextButton(
                onClick = remember(choosePhoto) { { choosePhoto.launch() } },
                enabled = !busy
            ) { Text(stringResource(Res.string.choose_photo)) }
            // Clearing the photo also clears the picker's failure flag, so the photo error chosen
            // further down is no longer shown.
            if (photoState.value != null) {
                AppTextButton(
                    onClick = remember(photoState, choosePhoto) {
                        {
                            photoState.value = null
                            choosePhoto.clearError()
                        }
                    },
                    enabled = !busy
                ) { Text(stringResource(Res.string.remove_photo)) }
            }
            // The username is display-only: the field is read-only and its change handler is a
            // no-op remembered once.
            AppOutlinedTextField(
                value = user.username,
                onValueChange = remember { { _: String -> } },
                modifier = Modifier.fillMaxWidth(),
                readOnly = true,
                singleLine = true,
                label = { Text(stringResource(Res.string.username)) }
            )
            AppOutlinedTextField(
                value = nameState.value,
                onValueChange = remember(nameState) { { value: String -> nameState.value = value } },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                enabled = !busy,
                label = { Text(stringResource(Res.string.name)) }
            )
            // The error outline appears only for a non-blank invalid address. Saving checks
            // validEmail alone, so whether a blank address can be saved depends on how the caller
            // computes validEmail.
            AppOutlinedTextField(
                value = emailState.value,
                onValueChange = remember(emailState) { { value: String -> emailState.value = value } },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                enabled = !busy,
                label = { Text(stringResource(Res.string.email)) },
                supportingText = { EmailHelperContent(validEmail, emailState) },
                isError = emailState.value.isNotBlank() && !validEmail,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
            )
            HorizontalDivider()
            // Combining the flag with !busy hides the menu during a save without resetting
            // roleExpandedState. If that flag is still true when busy clears, the menu reopens.
            // onExpandedChange ignores changes while busy.
            ExposedDropdownMenuBox(
                expanded = roleExpandedState.value && !busy,
                onExpandedChange = remember(busy) {
                    { expanded: Boolean ->
                        if (!busy) roleExpandedState.value = expanded
                    }
                }
            ) {
                RoleMenuContent(role, busy, roleExpandedState, roleNameState)
            }
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the label take the free width, which pushes the switch to the
                // end of the row.
                Text(stringResource(Res.string.email_confirmed), modifier = Modifier.weight(1f))
                Switch(
                    // Administrators are always shown as verified and cannot be toggled.
                    checked = role == UserRole.Administrator || emailVerifiedState.value,
                    onCheckedChange = remember(emailVerifiedState) {
                        { value: Boolean -> emailVerifiedState.value = value }
                    },
                    enabled = !busy && role != UserRole.Administrator
                )
            }
            // A community error takes priority over the photo error. For example, if both a
            // community error and a failed pick are present, only the community error appears, and
            // the photo error shows once the community error is null.
            val error = community.error ?: if (choosePhoto.failed) Res.string.profile_photo_error else null
            AccountError(error)
        }
        HorizontalDivider()
        // The keys are the state holders, not their values. The lambda reads .value when clicked,
        // so it sends the latest text without being rebuilt. role is a key because it is captured
        // by value.
        AppButton(
            onClick = remember(
                controller,
                user,
                role,
                nameState,
                emailState,
                photoState,
                emailVerifiedState
            ) {
                {
                    // Fields follow AdminProfileEdit's positional order: name, email, photo, role,
                    // then the verified flag.
                    controller.editUser(
                        user.id,
                        AdminProfileEdit(
                            nameState.value,
                            emailState.value,
                            photoState.value,
                            role,
                            // Administrator accounts are always stored as verified.
                            emailVerifiedState.value || role == UserRole.Administrator
                        )
                    )
                }
            },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 12.dp),
            enabled = !busy && nameState.value.isNotBlank() && validEmail
        ) { SaveButtonContent(busy) }
    }
}

/**
 * The hint under the email field; like the field's error outline, a blank address shows none.
 */
@Composable
private fun EmailHelperContent(validEmail: Boolean, emailState: MutableState<String>) {
    // This uses the same non-blank and invalid test as the field's isError, so the hint and the
    // red outline always appear together.
    if (emailState.value.isNotBlank() && !validEmail) Text(stringResource(Res.string.account_invalid_email))
}

/**
 * The role field and its menu; picking a role stores its enum name and closes the menu.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ExposedDropdownMenuBoxScope.RoleMenuContent(
    role: UserRole,
    busy: Boolean,
    roleExpandedState: MutableState<Boolean>,
    roleNameState: MutableState<String>,
) {
    // onValueChange is a no-op because the field is read-only. Passing !busy to menuAnchor stops
    // taps from opening the menu during a save.
    AppOutlinedTextField(
        value = stringResource(role.getLabel()),
        onValueChange = {},
        modifier = Modifier.fillMaxWidth().menuAnchor(MenuAnchorType.PrimaryNotEditable, !busy),
        enabled = !busy,
        readOnly = true,
        singleLine = true,
        label = { Text(stringResource(Res.string.admin_user_role)) },
        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(roleExpandedState.value && !busy) },
    )
    // Dismissing the menu, for example by tapping outside it, only closes it and leaves
    // roleNameState unchanged.
    ExposedDropdownMenu(roleExpandedState.value && !busy, { roleExpandedState.value = false }) {
        // Each UserRole entry gets one item, in declaration order. The current role is neither
        // marked nor left out, so picking it writes the same name again.
        UserRole.entries.forEach {
            DropdownMenuItem(
                text = { Text(stringResource(it.getLabel())) },
                onClick = {
                    roleNameState.value = it.name
                    roleExpandedState.value = false
                },
            )
        }
    }
}

/**
 * A spinner replaces the label while the save runs.
 */
@Composable
private fun SaveButtonContent(busy: Boolean) {
    // While busy, an 18dp spinner with a 2dp stroke takes the place of the save text.
    if (busy) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else Text(stringResource(Res.string.save))
}
