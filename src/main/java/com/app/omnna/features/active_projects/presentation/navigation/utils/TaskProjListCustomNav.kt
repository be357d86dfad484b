/*
 * Carries ActProjectNav as a Navigation argument by encoding it as a JSON string, both in the
 * Bundle and in the route value, so put/get and serializeAsValue/parseValue must stay symmetric
 * through the same Json codec.
 */
package com.app.omnna.features.active_projects.presentation.navigation.utils

import android.os.Bundle

import androidx.navigation.NavType

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

internal object TaskProjListCustomNav {
    val TaskListNavType = object : NavType<ActProjectNav>(isNullableAllowed = false) {
        // A key with no stored string yields null instead of throwing.
        override fun get(bundle: Bundle, key: String) =
            bundle.getString(key)?.let { Json.decodeFromString<ActProjectNav?>(it) }

        override fun parseValue(value: String): ActProjectNav =
            Json.decodeFromString(value)

        override fun serializeAsValue(value: ActProjectNav): String =
            Json.encodeToString(value)

        override fun put(bundle: Bundle, key: String, value: ActProjectNav) =
            bundle.putString(key, Json.encodeToString(value))
    }
}
