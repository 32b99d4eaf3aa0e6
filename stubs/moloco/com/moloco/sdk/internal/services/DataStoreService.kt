// Stand-in for the Moloco SDK's key-value store, kept in an AndroidX preferences DataStore file.
package com.moloco.sdk.internal.services

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.flow.first

class DataStoreService private constructor(private val store: DataStore<Preferences>) {

    suspend fun load(key: String): String? = store.data.first()[stringPreferencesKey(key)]

    suspend fun save(key: String, value: String) {
        store.edit { it[stringPreferencesKey(key)] = value }
    }

    companion object {
        private const val FILE_NAME = "moloco_sdk"
        @Volatile private var instance: DataStoreService? = null

        /** One store per process: DataStore allows only one instance per file. */
        fun get(context: Context): DataStoreService = instance ?: synchronized(this) {
            instance ?: DataStoreService(PreferenceDataStoreFactory.create {
                context.applicationContext.preferencesDataStoreFile(FILE_NAME)
            }).also { instance = it }
        }
    }
}
