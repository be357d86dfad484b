/*
 * Backs the home screen with profile data from HomeRepository, a menu list filtered by admin
 * status, and the state of a sign-out request. Profile data is fetched when homeData gains a
 * collector, while the menu flow starts with the ViewModel. Sign-out results go both to
 * signOutState and through MessagePasser.
 */
package com.app.omnna.features.home.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.omnna.common.doamin.usecase.IsAdminUseCase
import com.app.omnna.core.domain.DataError
import com.app.omnna.core.domain.Result
import com.app.omnna.core.domain.state.AppState
import com.app.omnna.core.utils.MessagePasser
import com.app.omnna.features.auth.domain.AuthRepository
import com.app.omnna.features.home.domain.HomeRepository
import com.app.omnna.features.home.presentation.utils.HomeMenuItem
import com.app.omnna.features.home.presentation.utils.homeMenuList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HomeViewModel(
    private val homeRepository: HomeRepository,
    private val authRepository: AuthRepository,
    private val messagePasser: MessagePasser,
    isAdminUseCase: IsAdminUseCase
) : ViewModel() {

    private val _homeData = MutableStateFlow("" to "")
    /**
     * onStart runs whenever upstream collection begins, and WhileSubscribed() with no timeout
     * stops upstream as soon as the last subscriber leaves, so each new first subscriber triggers
     * another fetch.
     */
    val homeData = _homeData.onStart {
        getHomeProfileData()
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = "" to ""
    )

    /**
     * The menu comes from the hardcoded homeMenuList. The templates entry (id 2)
     * is shown only if the user is admin.
     */

    val homeMenuItemList: StateFlow<List<HomeMenuItem>> = isAdminUseCase()
        .map { isAdmin ->
            if (isAdmin) {
                homeMenuList
            } else {
                // Example: a non-admin gets the entries with ids 1 and 3; until isAdminUseCase
                // emits, the list is empty.
                homeMenuList.filter { it.id != 2 }
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = emptyList()
        )
    private val _signOutState = MutableStateFlow<AppState<String, String>>(
        AppState.Idle)
    val signOutState = _signOutState

    private fun getHomeProfileData() {
        // The coroutine belongs to viewModelScope, not to the homeData upstream, so a fetch keeps
        // running if subscribers leave; its result replaces the whole pair.
        viewModelScope.launch {
            _homeData.update {
                homeRepository.getHomeProfileData()
            }
        }
    }

    /**
     * Error passes the repository's error text to both the message and the state, Success uses a
     * fixed text, and any thrown Exception maps to DataError.UNKNOWN.value.
     */
    fun signOut() {
        viewModelScope.launch {
            try {
                val result = authRepository.signOut()
                when (result) {
                    is Result.Error -> {
                        messagePasser.sendMessage(result.error)
                        _signOutState.value = AppState.Error(result.error)
                    }
                    is Result.Success -> {
                        _signOutState.value = AppState.Success("Signed out")
                        messagePasser.sendMessage("Signed out")
                    }
                }
            } catch (e: Exception) {
                _signOutState.value = AppState.Error(DataError.UNKNOWN.value)
                messagePasser.sendMessage(DataError.UNKNOWN.value)
            }
        }
    }

    /**
     * Returns the state to Idle so a following sign-out result shows up as a fresh change.
     */
    fun resetSignOutState() {
        _signOutState.value = AppState.Idle
    }
}
