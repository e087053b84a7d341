/*
 * Exposes one settings controller and one navigation request holder per host, and creates them
 * through a factory that wraps the Application from the creation extras in an appearance store.
 */
package com.valdetec.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

class AppHostViewModel(store: AppearanceStore) : ViewModel() {
    val settings = SettingsController(store)
    val navigation = AppNavigationRequests()

    companion object {
        val Factory = viewModelFactory {
            initializer {
                // Throws if the extras carry no Application, as happens when the model is created
                // without the standard Android provider.
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                    ?: throw IllegalStateException("Required value was null.")
                AppHostViewModel(AndroidAppearanceStore(application))
            }
        }
    }
}
