package com.drabenex.xmediator.core.infrastructure.datastore

import android.app.Activity
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.di.getWaterfallDataStore
import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostSwitchConfig
import com.weldedor.android.xmediator.core.domain.context.DefaultActivityProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start empties the cached waterfalls, and keeps what the SDK stored beside them.
 */
@RunWith(RobolectricTestRunner::class)
class DataStoreWaterfallCacheTest {
    @Test
    fun emptyingTheCacheDropsItsWaterfallsAndKeepsTheServersHosts() = runBlocking {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DependencyContainer.activityProvider = DefaultActivityProvider(activity)
        val hosts = HostSwitchConfig(DependencyContainer.preferencesDataStore)
        hosts.saveHosts(listOf("https://a", "https://b"))
        val cached = stringPreferencesKey("placement")
        activity.application.getWaterfallDataStore().edit { it[cached] = "{}" }

        // What the start does while the cache cleaning toggle is on.
        DependencyContainer.waterfallDataSource.clean()

        assertNull(activity.application.getWaterfallDataStore().data.first()[cached])
        assertEquals(listOf("https://a", "https://b"), hosts.loadHosts())
    }
}
