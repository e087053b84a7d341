/*
 * Maps each selectable accent palette, together with a light or dark flag, to a Material colour
 * scheme and wraps content in that theme. The scheme is built from a fixed set of hex colours for
 * each palette and mode.
 */
package com.valdetec.app.ui

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.palette_ochre
import com.valdetec.app.resources.palette_terracotta
import org.jetbrains.compose.resources.StringResource

/** Accent palettes offered in the settings, each with its label. */
enum class ColorPalette(val label: StringResource) {
    /**
     * Each palette carries its settings label. Adding an entry means adding a branch to colors,
     * since its when has no else branch.
     */
    Ochre(Res.string.palette_ochre),
    Terracotta(Res.string.palette_terracotta),
}

/** The colour scheme of [palette], in its dark variant when [dark] is set. */
internal fun colors(palette: ColorPalette, dark: Boolean): ColorScheme = when (palette) {
    // Only the primary, secondary and container roles are set here. Every other role, such as
    // background, surface and error, keeps the library's default dark scheme.
    ColorPalette.Ochre -> if (dark) {
        darkColorScheme(
            primary = Color(0xFFF5BD62), onPrimary = Color(0xFF432C00),
            primaryContainer = Color(0xFF604100), onPrimaryContainer = Color(0xFFFFDEA6),
            secondary = Color(0xFFD8C4A0), secondaryContainer = Color(0xFF53452A), onSecondaryContainer = Color(0xFFF5E0BB),
        )
    } else {
        // The light variant sets the same roles as the dark one, with white text on the primary
        // colour.
        lightColorScheme(
            primary = Color(0xFF7E5700), onPrimary = Color.White,
            primaryContainer = Color(0xFFFFDEA6), onPrimaryContainer = Color(0xFF281800),
            secondary = Color(0xFF6C5C3F), secondaryContainer = Color(0xFFF5E0BB), onSecondaryContainer = Color(0xFF241A04),
        )
    }
    // Terracotta overrides the same roles as Ochre, so switching palettes changes only the accent
    // colours and never the surfaces.
    ColorPalette.Terracotta -> if (dark) {
        darkColorScheme(
            primary = Color(0xFFFFB59C), onPrimary = Color(0xFF5C1900),
            primaryContainer = Color(0xFF7D2C0E), onPrimaryContainer = Color(0xFFFFDBCF),
            secondary = Color(0xFFE7BDB0), secondaryContainer = Color(0xFF5D4036), onSecondaryContainer = Color(0xFFFFDBCF),
        )
    } else {
        lightColorScheme(
            primary = Color(0xFF9C4323), onPrimary = Color.White,
            primaryContainer = Color(0xFFFFDBCF), onPrimaryContainer = Color(0xFF390C00),
            secondary = Color(0xFF77574C), secondaryContainer = Color(0xFFFFDBCF), onSecondaryContainer = Color(0xFF2C160D),
        )
    }
}

/** The app's Material theme in [palette], dark when [darkTheme] is set. */
@Composable
fun CoinsTheme(darkTheme: Boolean, palette: ColorPalette, content: @Composable () -> Unit) {
    // The scheme is rebuilt by colors on each recomposition of CoinsTheme, from the current
    // palette and dark flag.
    MaterialTheme(colorScheme = colors(palette, darkTheme), content = content)
}
