/*
 * Loads stored preferences into observable state when created: the onboarding flag once, the
 * selected theme continuously. Both coroutines run in viewModelScope and stop when the view model
 * is cleared.
 */
package com.app.omnna.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.omnna.common.doamin.ThemeOptions
import com.app.omnna.core.data.AppPreferences
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AppViewmodel(private val prefs: AppPreferences) : ViewModel() {
    private val _themeOptions = MutableStateFlow(ThemeOptions.SYSTEM)
    val themeOptions: StateFlow<ThemeOptions> = _themeOptions

    /**
     * Replay of one hands the flag to collectors that subscribe after the emit; nothing is emitted
     * until the read finishes.
     */
    private val _isOnboarded = MutableSharedFlow<Boolean>(replay = 1)
    val isOnboarded: SharedFlow<Boolean> = _isOnboarded

    init {
        viewModelScope.launch {
            // first() takes only the currently stored value, so later changes to this preference
            // are not forwarded.
            _isOnboarded.emit(prefs.getBooleanPreference("isOnboarded").first())
        }
        viewModelScope.launch {
            prefs.getStringPreference("selectedTheme")
                .map { storedTheme ->
                    // An empty stored value falls back to the system theme
                    ThemeOptions.valueOf(storedTheme.ifEmpty { "SYSTEM" })
                }
                .collect { options ->
                    _themeOptions.update { options }
                }
        }

    }

}
