package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.InitConfiguration
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository

/**
 * Keeps what the SDK tells the Debugging Suite in memory, for the suite's screens to read.
 */
internal class InMemoryDebuggingSuiteRepository : DebuggingSuiteRepository {
    var dataStore: DataStore<Preferences>? = null
        private set
    var appDetails: AppDetails? = null
        private set
    var initializationResult: Either<InitResult.Error, InitConfiguration>? = null
        private set
    var opened = false
        private set

    override val isLoomitScope: Boolean = false

    override fun setDataStore(dataStore: DataStore<Preferences>) {
        this.dataStore = dataStore
    }

    override fun setAppDetails(details: AppDetails) {
        appDetails = details
    }

    override fun setInitializationResult(result: Either<InitResult.Error, InitConfiguration>) {
        initializationResult = result
    }

    override fun init() = Unit

    override fun setDebuggingSuiteOpened() {
        opened = true
    }

    override suspend fun wasDebuggingSuiteOpened(): Boolean = opened
}
