/*
 * Gives the Application two separate Preferences DataStores, each built by a file-level
 * preferencesDataStore delegate bound to a Context extension property and reached through an
 * internal getter.
 */
package com.drabenex.xmediator.core.di

import android.app.Application
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegates stay top-level so each named file gets one DataStore per process, because the
 * library rejects several active instances over the same file.
 */
private val xMediatorDataStoreDelegate = preferencesDataStore(name = "xmediator_datastore")
private val waterfallDataStoreDelegate = preferencesDataStore(name = "xmediator_waterfall_datastore")

private val Context.xMediatorDataStore: DataStore<Preferences> by xMediatorDataStoreDelegate

private val Context.waterfallDataStore: DataStore<Preferences> by waterfallDataStoreDelegate

internal fun Application.getXMediatorDataStore(): DataStore<Preferences> {
    return xMediatorDataStore
}

/**
 * The cached waterfalls' own store: emptying it at start leaves the other stored values alone.
 */
internal fun Application.getWaterfallDataStore(): DataStore<Preferences> = waterfallDataStore
