package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.InitConfiguration
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.infrastructure.dto.InitializationRequestDto
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import kotlinx.coroutines.flow.Flow

/**
 * What the Debugging Suite knows of the SDK: where it keeps its settings, the app, how
 * initialization ended, and whether the suite was opened.
 */
interface DebuggingSuiteRepository {
    val isLoomitScope: Boolean

    fun setDataStore(dataStore: DataStore<Preferences>)

    fun setAppDetails(details: AppDetails)

    fun setInitializationResult(result: Either<InitResult.Error, InitConfiguration>)

    fun init()

    fun setDebuggingSuiteOpened()

    suspend fun wasDebuggingSuiteOpened(): Boolean

    fun setInitializationRequest(request: InitializationRequestDto)

    fun getAppDetails(): Flow<AppDetails?>

    fun getUserId(): Flow<String>

    fun getInitializationStatus(): Flow<InitializationStatus>

    fun getAdQualityConfiguration(): Flow<Partner?>

    fun getUnityPackageManager(context: Context): String?
}
