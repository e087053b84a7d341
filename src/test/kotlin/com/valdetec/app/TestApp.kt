package com.valdetec.app

import android.app.Application
import android.content.pm.ProviderInfo
import org.jetbrains.compose.resources.AndroidContextProvider
import org.robolectric.Robolectric

/**
 * The host's part that Android does and Robolectric doesn't: it creates the manifest's content
 * providers (compose resources' context provider and the app's FileProviders) as the system would.
 */
class TestApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Robolectric.setupContentProvider(AndroidContextProvider::class.java, "app.mycoins.resources.AndroidContextProvider")
        Robolectric.buildContentProvider(PdfShareProvider::class.java)
            .create(ProviderInfo().apply { authority = "app.mycoins.pdf"; grantUriPermissions = true })
    }
}
