/*
 * Builds a preferences DataStore whose file sits in the app's private files directory.
 */
package com.app.omnna.di

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences

fun provideDataStore(context: Context): DataStore<Preferences> {
    // Keep a single instance per file, because DataStore does not allow two active stores on the
    // same file.
    return PreferenceDataStoreFactory.create(
        produceFile = {
            context.filesDir.resolve("prefs.preferences_pb")
        }
    )
}
