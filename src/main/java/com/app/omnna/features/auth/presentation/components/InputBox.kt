/*
 * Provides a single-line outlined text field for the sign-in form. The caller owns the text and
 * the error flag, and the field itself keeps only whether a secret value is revealed. By default
 * the keyboard shows Next, and that action moves focus to nextFocusRequester, or does nothing when
 * it is null. Passing keyboardActions replaces this behaviour entirely.
 */
package com.app.omnna.features.auth.presentation.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.password_visibility_toggle
import org.jetbrains.compose.resources.stringResource

/**
 * A labelled sign-in field; isError true shows errorText below it. Next moves the focus to
 * nextFocusRequester.
 */
@Composable
fun InputBox(
    inputText: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    isError: Boolean,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester,
    nextFocusRequester: FocusRequester? = null,
    labelText: String,
    errorText: String,
    isSecretText: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Next),
    keyboardActions: KeyboardActions = KeyboardActions(onNext = { nextFocusRequester?.requestFocus() })
) {
    // Starts hidden and only matters when isSecretText is true; it resets if the field leaves
    // composition.
    var isTextVisible by remember { mutableStateOf(false) }
    // The focusRequester modifier lets another field's onNext move focus here. supportingText is
    // null without an error, so errorText appears only while isError is true.
    OutlinedTextField(
        value = inputText,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 12.dp)
            .focusRequester(focusRequester),
        label = { Text(labelText) },
        isError = isError,
        supportingText = if (isError) {
            { Text(errorText) }
        } else null,
        singleLine = true,
        visualTransformation = if (isSecretText && !isTextVisible) {
            // Replaces each character with a bullet while the secret is hidden.
            PasswordVisualTransformation()
        } else VisualTransformation.None,
        trailingIcon = if (isSecretText) {
            {
                // The tap flips the local flag, which recomposes the field with or without
                // masking.
                IconButton(onClick = { isTextVisible = !isTextVisible }) {
                    // The icon shows the action a tap would take: VisibilityOff while the text is
                    // revealed, Visibility while it is masked.
                    Icon(
                        imageVector = if (isTextVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                        contentDescription = stringResource(Res.string.password_visibility_toggle)
                    )
                }
            }
        } else null,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions
    )
}
