/*
 * Draws an outlined Material 3 text field by wrapping BasicTextField in OutlinedTextFieldDefaults'
 * decoration box and container. The enabled, error and focus states pick the text, supporting-text
 * and cursor colors. Focus is read from one interaction source, which the decoration box and
 * outline also share. Single-line fields get their own minimum height, padding and label spacing,
 * while multi-line fields use the Material minimum height. Supporting text sits in the surrounding
 * Column below the field, not inside the decoration box.
 */
package com.valdetec.app.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.TextObfuscationMode
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.valdetec.app.resources.Res
import com.valdetec.app.resources.field_input_error

import org.jetbrains.compose.resources.stringResource

/**
 * The caller's modifier sizes and places the outer Column, not the text field itself. Every other
 * parameter is passed through to the field or its decoration, or used to pick colors and sizes.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun AppOutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = MaterialTheme.typography.bodyLarge,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    prefix: @Composable (() -> Unit)? = null,
    suffix: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    textObfuscationMode: TextObfuscationMode? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    interactionSource: MutableInteractionSource? = null,
    shape: Shape = appControlShape,
    colors: TextFieldColors = OutlinedTextFieldDefaults.colors(),
) {
    // A caller-supplied source lets the caller watch focus and presses. Otherwise a remembered one
    // keeps the same instance across recompositions, so focus state is not lost.
    val interactions = interactionSource ?: remember { MutableInteractionSource() }
    // This state recomposes the field whenever focus is gained or lost, so the colors below follow
    // it.
    val isFocused by interactions.collectIsFocusedAsState()

    // The order sets priority: disabled beats error, and error beats focus. For example, a
    // disabled field with isError true still gets disabledTextColor.
    val textColor = when {
        !enabled -> colors.disabledTextColor
        isError -> colors.errorTextColor
        isFocused -> colors.focusedTextColor
        else -> colors.unfocusedTextColor
    }
    // This uses the same priority as textColor, applied to the supporting-text color set.
    val supportingTextColor = when {
        !enabled -> colors.disabledSupportingTextColor
        isError -> colors.errorSupportingTextColor
        isFocused -> colors.focusedSupportingTextColor
        else -> colors.unfocusedSupportingTextColor
    }

    // Without a label, no extra top space is reserved.
    val labelHalfHeight = if (label == null) {
        0.dp
    } else {
        // Half the bodySmall line height, so a 16sp line gives 8dp at font scale 1. This space is
        // added above single-line fields so the floated label fits over the top outline.
        with(LocalDensity.current) { MaterialTheme.typography.bodySmall.lineHeight.toDp() / 2 }
    }

    // If the text style has no line height of its own, bodyLarge's is used so the height sum below
    // has a real value.
    val lineHeight = if (textStyle.lineHeight == TextUnit.Unspecified) {
        MaterialTheme.typography.bodyLarge.lineHeight
    } else {
        textStyle.lineHeight
    }

    // A single-line field is at least as tall as the other app controls.
    val singleLineHeight = with(LocalDensity.current) {
        // The 16dp matches the 8dp top and 8dp bottom content padding used for single-line fields.
        // For example, a 24sp line gives 40dp, which is then raised to appControlMinHeight if that
        // is larger.
        maxOf(appControlMinHeight, lineHeight.toDp() + 16.dp)
    }
    // This is resolved here because stringResource must be called during composition, not inside
    // the semantics block.
    val errorDescription = stringResource(Res.string.field_input_error)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Text selection inside the field uses the colors from colors. Slot content that reads the
        // minimum interactive size gets appControlMinHeight instead of the theme default.
        CompositionLocalProvider(
            LocalTextSelectionColors provides colors.textSelectionColors,
            LocalMinimumInteractiveComponentSize provides appControlMinHeight,
        ) {
            // This chain goes on BasicTextField, so the label padding and minimum size wrap the
            // outlined box itself.
            val containerModifier = Modifier
                .then(
                    if (singleLine) {
                        Modifier.padding(top = labelHalfHeight)
                    } else {
                        Modifier
                    },
                )
                .defaultMinSize(
                    minWidth = OutlinedTextFieldDefaults.MinWidth,
                    minHeight = if (singleLine) {
                        // Single-line fields use the height computed above; with a label, the top
                        // padding comes on top of it.
                        singleLineHeight
                    } else {
                        // Multi-line fields fall back to the Material default minimum height and
                        // grow with minLines and maxLines.
                        OutlinedTextFieldDefaults.MinHeight
                    },
                )
                .wrapContentHeight(if (singleLine) Alignment.CenterVertically else Alignment.Top)
                .semantics {
                    // Error semantics are set only while isError is true, so accessibility
                    // services announce the localized description.
                    if (isError) error(errorDescription)
                }

            // An obfuscation mode other than Visible masks the input.
            val effectiveTransformation =
                if (textObfuscationMode == null || textObfuscationMode == TextObfuscationMode.Visible) {
                    visualTransformation
                } else {
                    // This replaces any visualTransformation the caller passed. The same value is
                    // given to the decoration box, so both agree on the displayed text.
                    PasswordVisualTransformation()
                }

            // The textStyle color passed below keeps an explicitly set color and falls back to the
            // state color only when it is unspecified.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = containerModifier,
                enabled = enabled,
                readOnly = readOnly,
                textStyle = textStyle.copy(color = textStyle.color.takeOrElse { textColor }),
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                singleLine = singleLine,
                maxLines = maxLines,
                minLines = minLines,
                visualTransformation = effectiveTransformation,
                interactionSource = interactions,
                cursorBrush = SolidColor(if (isError) colors.errorCursorColor else colors.cursorColor),
                decorationBox = { innerTextField ->
                    OutlinedTextFieldDefaults.DecorationBox(
                        value = value,
                        innerTextField = innerTextField,
                        enabled = enabled,
                        singleLine = singleLine,
                        visualTransformation = effectiveTransformation,
                        interactionSource = interactions,
                        isError = isError,
                        label = label,
                        placeholder = placeholder,
                        leadingIcon = leadingIcon,
                        trailingIcon = trailingIcon,
                        prefix = prefix?.let { content ->
                            {
                                // This wraps the prefix so its text matches the typed text's style
                                // and state color; the suffix below gets the same wrapping.
                                CompositionLocalProvider(
                                    LocalTextStyle provides textStyle,
                                    LocalContentColor provides textColor,
                                ) { ProvideTextStyle(textStyle, content) }
                            }
                        },
                        suffix = suffix?.let { content ->
                            {
                                CompositionLocalProvider(
                                    LocalTextStyle provides textStyle,
                                    LocalContentColor provides textColor,
                                ) { ProvideTextStyle(textStyle, content) }
                            }
                        },
                        supportingText = null,
                        colors = colors,
                        contentPadding = PaddingValues(
                            horizontal = 16.dp,
                            vertical = if (singleLine) 8.dp else 4.dp,
                        ),
                        container = {
                            OutlinedTextFieldDefaults.Container(
                                enabled = enabled,
                                isError = isError,
                                interactionSource = interactions,
                                colors = colors,
                                shape = shape,
                            )
                        },
                    )
                },
            )
        }
        // Supporting text is drawn under the field in the Column. It therefore sits outside the
        // field's minimum size and content padding.
        if (supportingText != null) {
            // It is colored by the same enabled, error and focus priority as the field text, in
            // bodySmall type.
            CompositionLocalProvider(LocalContentColor provides supportingTextColor) {
                ProvideTextStyle(MaterialTheme.typography.bodySmall, supportingText)
            }
        }
    }
}
