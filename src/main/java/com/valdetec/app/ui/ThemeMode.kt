/*
 * Lists the three theme choices: follow the system, light or dark. Each carries a string resource
 * for its display label.
 */
package com.valdetec.app.ui

import com.valdetec.app.resources.Res
import com.valdetec.app.resources.theme_dark
import com.valdetec.app.resources.theme_light
import com.valdetec.app.resources.theme_system
import org.jetbrains.compose.resources.StringResource

enum class ThemeMode(val label: StringResource) {
    System(Res.string.theme_system), Light(Res.string.theme_light), Dark(Res.string.theme_dark);
}
