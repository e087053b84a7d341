package com.valdetec.app.ui

import com.valdetec.app.data.AccountException
import com.valdetec.app.data.AccountRegistration
import com.valdetec.app.data.ProfileEdit
import com.valdetec.app.data.UserAccounts
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.account_storage_error
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class AccountController(
    private val accounts: UserAccounts,
    private val scope: CoroutineScope,
    private val onUnexpectedError: (Throwable) -> Unit,
) {
    private val mutableState = MutableStateFlow(AccountState())

    val state: StateFlow<AccountState> = mutableState.asStateFlow()

    init {
        runAccountAction {
            AccountState(profile = accounts.signedInUser())
        }
        // Changes arriving while busy are ignored because the running action publishes its own
        // result.
        scope.launch {
            accounts.changes.collect {
                val user = accounts.signedInUser()
                mutableState.update { current ->
                    // Leave the state untouched while an account action is running.
                    if (current.busy) current else current.copy(profile = user)
                }
            }
        }
    }

    fun signIn(identifier: String, password: String) {
        runAccountAction {
            AccountState(profile = accounts.signIn(identifier, password))
        }
    }

    fun register(registration: AccountRegistration) {
        runAccountAction {
            accounts.register(registration).toState().copy(verificationSent = true)
        }
    }

    fun updateProfile(edit: ProfileEdit, onSaved: () -> Unit) {
        runAccountAction(onSuccess = onSaved) {
            AccountState(profile = accounts.updateProfile(edit))
        }
    }

    fun sendVerificationEmail() {
        runAccountAction {
            AccountState(
                profile = accounts.sendVerificationEmail(),
                verificationSent = true,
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
            // The guest collection is cleared first; if that throws, the account stays signed in.
            clearGuestCollection()
            accounts.signOut()
            AccountState()
        }
    }

    fun clearError() {
        // The recovery identifier arrives with an error, so it is cleared together with it.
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

    private fun runAccountAction(
        onSuccess: () -> Unit = {},
        action: suspend () -> AccountState,
    ) {
        // Compare-and-set loop so only one account action runs at a time; a call made while busy
        // returns without running its action or its onSuccess.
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
                // Replaces the whole state rather than copying it, so any field the action does
                // not set goes back to its default.
                mutableState.value = action()
                // Runs only after the new state is published, and never when the action throws.
                onSuccess()
            } catch (error: CancellationException) {
                throw error
            } catch (error: AccountException) {
                mutableState.update {
                    it.copy(
                        busy = false,
                        errorMessage = error.problem.message,
                        recoveryIdentifier = error.recoveryIdentifier,
                    )
                }
            } catch (error: Exception) {
                // Unexpected failures are reported to the caller and the user sees only a generic
                // storage message.
                onUnexpectedError(error)
                mutableState.update {
                    it.copy(busy = false, errorMessage = Res.string.account_storage_error)
                }
            }
        }
    }
}
