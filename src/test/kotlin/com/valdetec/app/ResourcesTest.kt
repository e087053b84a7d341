/*
 * Checks that one resource key gives the same text whether read through Compose resources or
 * through the app's Context extension, formatted strings included, and that a drawable's bytes can
 * be read. runBlocking is needed because the Compose reads suspend.
 */
package com.valdetec.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.app_name
import com.valdetec.app.resources.coin_placeholder
import com.valdetec.app.resources.update_notification_ready
import com.valdetec.app.ui.getString
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.getDrawableResourceBytes
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.getSystemResourceEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    /** A shared key reads the same text through Compose resources and through Android's R (AndroidStrings). */
    @Test
    fun sharedStringsAgreeOnBothSides() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals(getString(Res.string.app_name), context.getString(Res.string.app_name))
        // Both sides get the same argument, so the placeholder's formatting must agree as well as
        // the raw text.
        assertEquals(getString(Res.string.update_notification_ready, "1.2.3"), context.getString(Res.string.update_notification_ready, "1.2.3"))
        // Non-empty bytes show that the file was found for the current system environment.
        assertTrue(getDrawableResourceBytes(getSystemResourceEnvironment(), Res.drawable.coin_placeholder).isNotEmpty())
    }
}
