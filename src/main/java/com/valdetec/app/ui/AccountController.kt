/*
 * Turns the account operations of UserAccounts into one observable AccountState for the UI. Each
 * public action goes through runAccountAction, which atomically sets busy, runs the suspend work
 * on the given scope, then replaces the state with the result or with an error message resource. A
 * background collector refreshes the signed-in user whenever accounts.changes emits, but only
 * while no action is running. The AccountProblem.message extension maps each problem to the string
 * resource shown to the user.
 */
package com.valdetec.app.ui

import com.valdetec.app.data.AccountException
import com.valdetec.app.data.AccountProblem
import com.valdetec.app.data.AccountRegistration
import com.valdetec.app.data.AccountWithRecoveryCode
import com.valdetec.app.data.ProfileEdit
import com.valdetec.app.data.UserAccounts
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
import com.valdetec.app.resources.account_storage_error
import com.valdetec.app.resources.account_user_already_exists
import com.valdetec.app.resources.email_confirmation_required
import com.valdetec.app.resources.friend_email_unverified
import com.valdetec.app.resources.message_recipient_email_unverified
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.StringResource

internal class AccountController(
    private val accounts: UserAccounts,
    private val scope: CoroutineScope,
    private val onUnexpectedError: (Throwable) -> Unit,
) {
    /**
     * Single source of truth; its busy flag also works as a lock, so at most one account action
     * runs at a time.
     */
    private val mutableState = MutableStateFlow(AccountState())

    val state: StateFlow<AccountState> = mutableState.asStateFlow()

    init {
        // The first load goes through the same busy gate, so the state reads busy until
        // signedInUser returns, and any action started in that window is dropped.
        runAccountAction {
            AccountState(user = accounts.signedInUser())
        }
        scope.launch {
            // Each emission re-reads the signed-in user instead of using the emitted value, so the
            // state reflects whatever the accounts layer currently reports.
            accounts.changes.collect {
                val user = accounts.signedInUser()
                mutableState.update { current ->
                    // Leave the state untouched while an account action is running.
                    if (current.busy) current else current.copy(user = user)
                }
            }
        }
    }

    fun signIn(identifier: String, password: String) {
        runAccountAction {
            AccountState(user = accounts.signIn(identifier, password))
        }
    }

    fun register(registration: AccountRegistration) {
        runAccountAction {
            // Registration both returns a recovery code and sends a verification mail, so the
            // resulting state shows the code and the mail notice together.
            accounts.register(registration).toState().copy(verificationEmailSent = true)
        }
    }

    fun updateProfile(edit: ProfileEdit, onSaved: () -> Unit) {
        runAccountAction(onSuccess = onSaved) {
            AccountState(user = accounts.updateProfile(edit))
        }
    }

    fun sendVerificationEmail() {
        runAccountAction {
            AccountState(
                user = accounts.sendVerificationEmail(),
                verificationEmailSent = true,
            )
        }
    }

    fun createRecoveryCode(password: String, onSaved: () -> Unit) {
        runAccountAction(onSuccess = onSaved) {
            accounts.createRecoveryCode(password).toState()
        }
    }

    fun recover(
        identifier: String,
        code: String,
        password: String,
        confirmation: String,
    ) {
        runAccountAction {
            accounts.recover(identifier, code, password, confirmation).toState()
        }
    }

    fun signOut(clearGuestCollection: suspend () -> Unit, onSignedOut: () -> Unit = {}) {
        runAccountAction(onSuccess = onSignedOut) {
            // The guest collection is cleared before accounts.signOut; if clearing throws, signOut
            // is not reached and the previous user stays in the state along with an error message.
            clearGuestCollection()
            accounts.signOut()
            AccountState()
        }
    }

    fun clearError() {
        // recoveryIdentifier is set only together with an error message, so both are cleared
        // together.
        mutableState.update { it.copy(errorMessage = null, recoveryIdentifier = null) }
    }

    fun dismissRecoveryCode() {
        mutableState.update { it.copy(recoveryCode = null) }
    }

    fun deleteProfile(password: String, onDeleted: () -> Unit) {
        runAccountAction(onSuccess = onDeleted) {
            accounts.deleteProfile(password)
            AccountState()
        }
    }

    /**
     * Calls made while another action is busy return immediately and are not queued. Success
     * replaces the whole state with the action's result, and failure keeps the current state but
     * sets busy to false and adds a message.
     */
    private fun runAccountAction(
        onSuccess: () -> Unit = {},
        action: suspend () -> AccountState,
    ) {
        // Retries instead of a plain assignment because the changes collector can swap the value
        // between the read and the write. Example: the read sees user A and not busy, the
        // collector stores user B, compareAndSet fails, and the next pass marks busy on the state
        // that holds user B.
        while (true) {
            val current = mutableState.value
            if (current.busy) return
            if (
                mutableState.compareAndSet(
                    current,
                    current.copy(busy = true, errorMessage = null, recoveryIdentifier = null),
                )
            ) {
                break
            }
        }
        scope.launch {
            try {
                // Assigning the new state also clears busy, because the result is a fresh
                // AccountState. onSuccess runs only after the new state is published, so callbacks
                // such as navigation already see it.
                mutableState.value = action()
                onSuccess()
            } catch (error: CancellationException) {
                // Rethrown so coroutine cancellation keeps propagating instead of being shown as a
                // storage error.
                throw error
            } catch (error: AccountException) {
                // Expected account failures keep the current user and show the mapped problem
                // text, plus any identifier the recovery form can reuse.
                mutableState.update {
                    it.copy(
                        busy = false,
                        errorMessage = error.problem.message,
                        recoveryIdentifier = error.recoveryIdentifier,
                    )
                }
            } catch (error: Exception) {
                // Any other exception goes to the error callback first, then the user sees the
                // generic storage message.
                onUnexpectedError(error)
                mutableState.update {
                    it.copy(busy = false, errorMessage = Res.string.account_storage_error)
                }
            }
        }
    }
}

/**
 * Carries the one-time recovery code into the state, where it remains until dismissRecoveryCode
 * clears it.
 */
internal fun AccountWithRecoveryCode.toState() = AccountState(user = user, recoveryCode = code)

/**
 * The when has no else branch and is used as a value, so the compiler requires a branch for every
 * AccountProblem case, and adding a case fails compilation until it is mapped here.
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
            AccountProblem.EmailNotVerified -> Res.string.email_confirmation_required
            AccountProblem.RecipientEmailNotVerified -> Res.string.message_recipient_email_unverified
            AccountProblem.FriendEmailNotVerified -> Res.string.friend_email_unverified
            AccountProblem.LastAdministrator -> Res.string.account_last_administrator
            AccountProblem.ProtectedAccount -> Res.string.account_protected
        }
