/*
 * Lets navigation carry a CheckNav argument as a JSON string. put and serializeAsValue encode it
 * with CheckNav's serializer, and get and parseValue decode it back with kotlinx.serialization's
 * default Json.
 */
package com.app.omnna.features.active_projects.presentation.navigation.utils

import android.os.Bundle
import androidx.navigation.NavType
import kotlinx.serialization.json.Json

object SaveProjCheckCustomNav {
    val CheckNavType = object : NavType<CheckNav>(
        isNullableAllowed = false // Set to true if you need null support
    ) {
        override fun get(bundle: Bundle, key: String): CheckNav? {
            // A bundle without this key yields null instead of a decoding failure.
            val json = bundle.getString(key) ?: return null
            return Json.decodeFromString<CheckNav?>(json)
        }

        override fun parseValue(value: String): CheckNav {
            return Json.decodeFromString<CheckNav>(value)
        }

        override fun serializeAsValue(value: CheckNav): String {
            return Json.encodeToString(CheckNav.serializer(), value)
        }

        override fun put(bundle: Bundle, key: String, value: CheckNav) {
            bundle.putString(key, Json.encodeToString(CheckNav.serializer(), value))
        }
    }
}
