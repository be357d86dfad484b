/*
 * Renders a sign-in form that collects a server URL, a name and a password, and sends them to
 * AuthViewModel to sign in. Field text lives in remembered local state. It is prefilled from the
 * view model's authData triple, and the view model's signInForm flags mark fields as in error.
 * Sign-in starts either from the password field's Done key or from the button, and both pass the
 * same four values. A Success authState calls onSignInSuccess, and leaving the screen calls
 * resetState on the view model.
 */
package com.app.omnna.features.auth.presentation.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

import com.app.omnna.common.presentation.components.AppLoadingButton
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.features.auth.presentation.components.InputBox
import com.app.omnna.features.auth.presentation.components.RememberUserCB
import com.app.omnna.features.auth.presentation.viewmodel.AuthViewModel

import melvenia.composeapp.generated.resources.Res
import melvenia.composeapp.generated.resources.app_icon_content_desc
import melvenia.composeapp.generated.resources.app_icon_without_bg
import melvenia.composeapp.generated.resources.app_name
import melvenia.composeapp.generated.resources.email_error
import melvenia.composeapp.generated.resources.name
import melvenia.composeapp.generated.resources.password
import melvenia.composeapp.generated.resources.password_error
import melvenia.composeapp.generated.resources.sign_in_button
import melvenia.composeapp.generated.resources.sign_in_desc
import melvenia.composeapp.generated.resources.sign_in_header
import melvenia.composeapp.generated.resources.url
import melvenia.composeapp.generated.resources.url_error

/**
 * Callers normally pass only the success callback and the scaffold padding, because authViewModel
 * defaults to an instance supplied by Koin.
 */
@Composable
@Suppress("LongMethod")
fun SignInScreen(
    onSignInSuccess: () -> Unit,
    paddingValues: PaddingValues,
    authViewModel: AuthViewModel = koinViewModel()
) {
    // authData is read as a triple whose first, second and third parts fill the url, name and
    // password fields in the prefill effect below.
    val authData by authViewModel.authData.collectAsStateWithLifecycle()
    // These holders belong to this composition, and signIn is called with their current text. The
    // url starts with TextFieldValue() while name and password start from empty strings.
    val url = remember { mutableStateOf(TextFieldValue()) }
    val name = remember { mutableStateOf(TextFieldValue("")) }
    val password = remember { mutableStateOf(TextFieldValue("")) }
    // rememberMe starts checked, so a user who never touches the checkbox signs in with true.
    val rememberMe = remember { mutableStateOf(true) }
    val keyboardController = LocalSoftwareKeyboardController.current
    // The three requesters chain url to name to password through nextFocusRequester. The effects
    // below use the url and password requesters to place the first focus.
    val urlFocusRequester = remember { FocusRequester() }
    val nameFocusRequester = remember { FocusRequester() }
    val passwordFocusRequester = remember { FocusRequester() }
    val authState by authViewModel.authState.collectAsStateWithLifecycle()
    // signInForm is read at indexes 0, 1 and 2 as the error flags for url, name and password, so
    // it needs at least three entries.
    val signInForm by authViewModel.signInForm.collectAsStateWithLifecycle()

    // The snapshot of authData is the effect key. A new stored triple refills the fields, which
    // overwrites anything typed since.
    // Prefill the fields from stored auth data; focus the password field when all are filled
    LaunchedEffect(authData) {
        // An all-empty stored triple clears every field. For example, ("", "", "") leaves all
        // three blank and skips the focus request below.
        url.value = TextFieldValue(authData.first)
        name.value = TextFieldValue(authData.second)
        password.value = TextFieldValue(authData.third)
        // Focus moves to the password only when all three stored parts are non-empty. With
        // ("host", "me", "") the condition fails and focus stays on the url field.
        if (
            url.value.text.isNotEmpty() &&
            name.value.text.isNotEmpty() &&
            password.value.text.isNotEmpty()
        ) {
            passwordFocusRequester.requestFocus()
        }
    }

    // Runs once per composition, so the url field takes focus on entry. If stored auth data
    // fills every field, the prefill effect then asks for focus on the password field, and the
    // later request wins.
    LaunchedEffect(Unit) {
        urlFocusRequester.requestFocus()
    }

    // Keyed on authState, this effect relaunches only when the state value changes. A
    // recomposition that keeps the same Success value does not call onSignInSuccess again.
    LaunchedEffect(authState) {
        if (authState is AppState.Success) {
            onSignInSuccess()
        }
    }

    // Keyed on Unit, the dispose block runs once, when the screen leaves composition, and calls
    // resetState whatever the outcome of sign-in.
    DisposableEffect(Unit) {
        onDispose {
            authViewModel.resetState()
        }
    }

    // Scaffold padding is applied before the background, so the surface colour fills only the area
    // inside those insets. The 20 dp margin comes after verticalScroll, so it scrolls with the
    // content.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .verticalScroll(rememberScrollState())
            .padding(20.dp)
    ) {
        // The icon is cropped into a 200 by 100 dp box and centred, which overrides the column's
        // Start alignment for this child only.
        Image(
            painter = painterResource(Res.drawable.app_icon_without_bg),
            contentDescription = stringResource(Res.string.app_icon_content_desc),
            modifier = Modifier
                .padding(top = 36.dp)
                .height(100.dp)
                .width(200.dp)
                .align(Alignment.CenterHorizontally),
            contentScale = ContentScale.Crop
        )

        Text(
            text = stringResource(Res.string.sign_in_header),
            modifier = Modifier
                .padding(top = 16.dp)
                .align(Alignment.CenterHorizontally),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 26.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 34.sp
        )

        // The description string takes the app name as its format argument, and its 0.7 alpha dims
        // it against the header.
        Text(
            text = stringResource(Res.string.sign_in_desc, stringResource(Res.string.app_name)),
            modifier = Modifier
                .padding(top = 12.dp)
                .align(Alignment.CenterHorizontally),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 20.sp
        )

        // The first field is labelled and validated as a URL. Its value goes to signIn as the first
        // argument.
        InputBox(
            inputText = url.value,
            onValueChange = { url.value = it },
            isError = signInForm[0],
            modifier = Modifier.padding(top = 40.dp),
            focusRequester = urlFocusRequester,
            nextFocusRequester = nameFocusRequester,
            labelText = stringResource(Res.string.url),
            errorText = stringResource(Res.string.url_error)
        )

        // The name field shows the email error text when signInForm[1] is true.
        InputBox(
            inputText = name.value,
            onValueChange = { name.value = it },
            isError = signInForm[1],
            focusRequester = nameFocusRequester,
            nextFocusRequester = passwordFocusRequester,
            labelText = stringResource(Res.string.name),
            errorText = stringResource(Res.string.email_error)
        )

        // Only this field sets ImeAction.Done. Its onDone hides the keyboard and submits the same
        // four values as the button below, so a change to one sign-in path must be made to the
        // other too.
        InputBox(
            inputText = password.value,
            onValueChange = { password.value = it },
            isError = signInForm[2],
            focusRequester = passwordFocusRequester,
            labelText = stringResource(Res.string.password),
            errorText = stringResource(Res.string.password_error),
            isSecretText = true,
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
                keyboardController?.hide()
                authViewModel.signIn(
                    url.value.text, name.value.text, password.value.text, rememberMe.value
                )
            })
        )

        // The callback flips rememberMe from its current value rather than using any value the
        // checkbox reports.
        RememberUserCB(
            isChecked = rememberMe.value,
            onValueChanged = { rememberMe.value = !rememberMe.value }
        )

        // The button receives authState directly, so its look follows the sign-in state. Its click
        // hides the keyboard and calls signIn with the current field texts and rememberMe.
        AppLoadingButton(
            uiState = authState,
            text = stringResource(Res.string.sign_in_button),
            onClick = {
                keyboardController?.hide()
                authViewModel.signIn(
                    url.value.text, name.value.text, password.value.text, rememberMe.value
                )
            }
        )
    }
}
