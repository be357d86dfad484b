/*
 * Reads the "isOnboarded" preference once at creation and exposes it as a StateFlow that stays
 * null until loaded.
 */
package com.app.omnna

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.omnna.core.data.AppPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SplashViewModel(private val prefs: AppPreferences) : ViewModel() {
    private val _isLoggedIn = MutableStateFlow<Boolean?>(null)
    init {
        viewModelScope.launch {
            // Only the first emission is taken, so later changes to the preference do not update
            // the flow.
            _isLoggedIn.value = prefs.getBooleanPreference("isOnboarded").first()
        }
    }
    fun isLoggedIn(): StateFlow<Boolean?> = _isLoggedIn
}
