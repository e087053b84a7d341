package com.valdetec.app

import android.app.Application
import android.content.pm.ProviderInfo
import java.security.Security
import org.jetbrains.compose.resources.AndroidContextProvider
import org.robolectric.Robolectric
import stubs.HostKeyStore

/**
 * The host's part that Android does and Robolectric doesn't: it creates the manifest's content
 * providers (compose resources' context provider and the app's FileProviders) as the system would,
 * and installs the device keystore ("AndroidKeyStore", stubs/HostKeyStore.kt).
 */
class TestApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Installed anew at each start, so that the provider is of this sandbox's classes.
        Security.removeProvider("AndroidKeyStore")
        Security.addProvider(HostKeyStore())
        Robolectric.setupContentProvider(AndroidContextProvider::class.java, "app.mycoins.resources.AndroidContextProvider")
        Robolectric.buildContentProvider(PdfShareProvider::class.java)
            .create(ProviderInfo().apply { authority = "app.mycoins.pdf"; grantUriPermissions = true })
    }
}
