/*
 * Holds the selected theme for the UI as a StateFlow and sends theme changes to the settings
 * repository. The state starts at SYSTEM and then takes each theme that the repository's flow
 * emits. updateTheme writes only to the repository, so themeState changes only when that flow
 * emits.
 */
package com.app.omnna.features.settings.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.omnna.common.doamin.ThemeOptions
import com.app.omnna.features.settings.domain.SettingsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SettingsViewModel(
    private val settingsRepository: SettingsRepository
) : ViewModel() {
    private val _themeState = MutableStateFlow(ThemeOptions.SYSTEM)
   /**
    * Eager sharing runs onStart once, when the view model is built, so the saved theme is read
    * before any screen subscribes.
    */
   val themeState: StateFlow<ThemeOptions> =_themeState.onStart {
       getTheme()
   }.stateIn(viewModelScope,SharingStarted.Eagerly, ThemeOptions.SYSTEM)

    private fun getTheme(){
        viewModelScope.launch{
            settingsRepository.getTheme().collect { savedTheme ->
                _themeState.update { savedTheme }
            }
        }
    }

    fun updateTheme(themeOption: ThemeOptions) {
        viewModelScope.launch {
            settingsRepository.updateTheme(themeOption)
        }
    }
}
