/*
 * Maps ProjTaskNav to and from JSON text with the default Json instance so it can be passed as a
 * navigation argument, both in route strings and in a Bundle.
 */
package com.app.omnna.features.active_projects.presentation.navigation.utils

import android.os.Bundle
import androidx.navigation.NavType
import kotlinx.serialization.json.Json

object CheckProjListCustomNav {
    val CheckListNavType = object : NavType<ProjTaskNav>(
        isNullableAllowed = false // Set to true if you need null support
    ) {
        override fun get(bundle: Bundle, key: String): ProjTaskNav? {
            // A missing key or a non-string entry yields null rather than an exception.
            val json = bundle.getString(key) ?: return null
            return Json.decodeFromString<ProjTaskNav?>(json)
        }

        // The default Json throws on malformed text, missing fields or unknown keys.
        override fun parseValue(value: String): ProjTaskNav {
            return Json.decodeFromString<ProjTaskNav>(value)
        }

        override fun serializeAsValue(value: ProjTaskNav): String {
            return Json.encodeToString(ProjTaskNav.serializer(), value)
        }

        override fun put(bundle: Bundle, key: String, value: ProjTaskNav) {
            bundle.putString(key, Json.encodeToString(ProjTaskNav.serializer(), value))
        }
    }
}
