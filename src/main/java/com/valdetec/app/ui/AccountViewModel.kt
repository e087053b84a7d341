/*
 * Binds an AccountController to this ViewModel's viewModelScope, so its coroutines are cancelled
 * when the ViewModel is cleared. The error callback only logs failures.
 */
package com.valdetec.app.ui

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.valdetec.app.data.AppData
import com.valdetec.app.data.UserAccounts

class AccountViewModel(accounts: UserAccounts) : ViewModel() {
    internal val controller = AccountController(accounts, viewModelScope) { error ->
        Log.e("Coins", "Local account operation failed", error)
    }

    companion object {
        val Factory = viewModelFactory {
            initializer {
                // checkNotNull throws when the creation extras carry no Application.
                val application = checkNotNull(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                AccountViewModel(AppData.get(application).accounts)
            }
        }
    }
}
