package com.valdetec.app.ui

import com.valdetec.app.data.AccountProblem
import com.valdetec.app.data.AccountWithRecoveryCode
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.account_blocked
import com.valdetec.app.resources.account_invalid_credentials
import com.valdetec.app.resources.account_invalid_current_password
import com.valdetec.app.resources.account_invalid_email
import com.valdetec.app.resources.account_invalid_recovery_code
import com.valdetec.app.resources.account_last_administrator
import com.valdetec.app.resources.account_missing_confirmation
import com.valdetec.app.resources.account_missing_identifier
import com.valdetec.app.resources.account_missing_name
import com.valdetec.app.resources.account_missing_password
import com.valdetec.app.resources.account_missing_username
import com.valdetec.app.resources.account_online_required
import com.valdetec.app.resources.account_password_mismatch
import com.valdetec.app.resources.account_protected
import com.valdetec.app.resources.account_server_unavailable
import com.valdetec.app.resources.account_session_expired
import com.valdetec.app.resources.account_user_already_exists
import com.valdetec.app.resources.email_confirmation_required
import com.valdetec.app.resources.friend_email_unverified
import com.valdetec.app.resources.message_recipient_email_unverified

import org.jetbrains.compose.resources.StringResource

/**
 * Only the user and recovery code are carried over, so busy, error and email-sent flags start at
 * their defaults.
 */
internal fun AccountWithRecoveryCode.toState() = AccountState(user = user, recoveryCode = code)

/**
 * This when has no else branch, so every new AccountProblem case needs a string here before the
 * code compiles.
 */
val AccountProblem.message: StringResource
    get() =
        when (this) {
            AccountProblem.InvalidEmail -> Res.string.account_invalid_email
            AccountProblem.MissingIdentifier -> Res.string.account_missing_identifier
            AccountProblem.MissingUsername -> Res.string.account_missing_username
            AccountProblem.MissingName -> Res.string.account_missing_name
            AccountProblem.MissingPassword -> Res.string.account_missing_password
            AccountProblem.MissingConfirmation -> Res.string.account_missing_confirmation
            AccountProblem.PasswordMismatch -> Res.string.account_password_mismatch
            AccountProblem.UserAlreadyExists -> Res.string.account_user_already_exists
            AccountProblem.InvalidCredentials -> Res.string.account_invalid_credentials
            AccountProblem.InvalidCurrentPassword -> Res.string.account_invalid_current_password
            AccountProblem.InvalidRecoveryCode -> Res.string.account_invalid_recovery_code
            AccountProblem.Blocked -> Res.string.account_blocked
            AccountProblem.OnlineRequired -> Res.string.account_online_required
            AccountProblem.SessionExpired -> Res.string.account_session_expired
            AccountProblem.ServerUnavailable -> Res.string.account_server_unavailable
            // Uses the shared email confirmation text rather than an account-specific key.
            AccountProblem.EmailNotVerified -> Res.string.email_confirmation_required
            // Recipient and friend cases get separate texts because they concern another user's
            // email, not the signed-in user's.
            AccountProblem.RecipientEmailNotVerified -> Res.string.message_recipient_email_unverified
            AccountProblem.FriendEmailNotVerified -> Res.string.friend_email_unverified
            // LastAdministrator and ProtectedAccount are separate cases, so each gets its own
            // explanation.
            AccountProblem.LastAdministrator -> Res.string.account_last_administrator
            AccountProblem.ProtectedAccount -> Res.string.account_protected
        }
