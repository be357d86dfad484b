/*
 * Checks the sign-in inputs locally and calls AuthRepository only when all three pass, publishing
 * progress through authState as Idle, Loading, Error or Success. signInForm holds one error flag
 * per field for the form, and repository or unexpected failures are also sent to MessagePasser.
 * authData exposes stored auth data that loads as soon as the view model starts. resetState puts
 * authState back to Idle.
 */
package com.app.omnna.features.auth.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.auth.domain.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AuthViewModel(
    private val authRepository: AuthRepository,
    private val messagePasser: MessagePasser
) : ViewModel() {

    private val _authState = MutableStateFlow<AppState<String, String>>(AppState.Idle)
    val authState: StateFlow<AppState<String, String>> = _authState
    /**
     * Indexes 0, 1 and 2 flag url, name and password, and true means that field failed validation.
     */
    val signInForm = MutableStateFlow(listOf(false, false, false))

    private val _authData = MutableStateFlow(Triple("", "", ""))
    /**
     * SharingStarted.Eagerly starts collection at construction, so onStart runs loadAuthData right
     * away. The empty triple shows until the repository value arrives.
     */
    val authData: StateFlow<Triple<String, String, String>> = _authData.onStart { loadAuthData() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, Triple("", "", ""))

    private fun loadAuthData() {
        viewModelScope.launch {
            _authData.update {
                authRepository.getAuthData()
            }
        }
    }

    fun signIn(url: String, name: String, password: String, isRemember: Boolean) {
        viewModelScope.launch {
            _authState.value = AppState.Loading
            try {
                // Each flag marks a field shorter than 3 characters
                val list = mutableListOf(false, false, false)
                if (url.length < 3) list[0] = true
                if (name.length < 3) list[1] = true
                if (password.length < 3) list[2] = true
                // For example, url "ab", name "user" and password "secret" give [true, false,
                // false], so the state drops back to Idle and the repository is never called.
                if (list.any { it }) {
                    _authState.value = AppState.Idle
                    signInForm.value = list
                    return@launch
                }
                // Reaching this line means every flag is false, which clears earlier field errors
                // before the repository call.
                signInForm.value = list
                when (val result = authRepository.signIn(url, name, password, isRemember)) {
                    is Result.Error -> {
                        _authState.value = AppState.Error(result.error)
                        messagePasser.sendMessage(result.error)
                    }

                    is Result.Success -> {
                        _authState.value = AppState.Success(_authState.value.toString())
                    }

                }
            } catch (e: Exception) {
                // Any exception thrown during validation or the repository call becomes the
                // UNKNOWN error, both in the state and as a message.
                _authState.value = AppState.Error(DataError.UNKNOWN.value)
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    fun resetState() {
        _authState.value = AppState.Idle
    }
}
