package com.app.omnna.common.doamin

/**
 * Stored under "selectedTheme" by its name.
 */
enum class ThemeOptions {
    /**
     * Stored by name, so renaming a constant loses choices already saved.
     */
    LIGHT,
    DARK,
    SYSTEM
}
