package com.valdetec.app.ui

import androidx.compose.runtime.Composable
import com.valdetec.app.resources.Res
import com.valdetec.app.resources.delete
import com.valdetec.app.resources.edit
import org.jetbrains.compose.resources.stringResource

/** Content descriptions of the edit and delete actions behind swiped rows. */
internal object Labels {
    val edit: String
        @Composable get() = stringResource(Res.string.edit)

    val delete: String
        @Composable get() = stringResource(Res.string.delete)
}
