package com.drabenex.xmediator.core.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.drabenex.xmediator.consent.ConsentProvider
import com.drabenex.xmediator.consent.ConsentState
import com.drabenex.xmediator.consent.domain.ConsentSource
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.consent.DataStoreConsentRepository
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider

/**
 * The SDK's one object graph. Every service is created on first use and shared afterwards; the
 * create functions build a new object per call. The public entry points (XMediatorSdk,
 * XMediatorAds) and the initializer reach their services here.
 */
internal object DependencyContainer {

    /**
     * Set by the initializer from the activity the SDK is started with.
     */
    @Volatile
    var activityProvider: ActivityProvider? = null
        set(value) {
            field = value
            if (applicationRef == null) applicationRef = value?.provide()?.application
        }

    @Volatile
    private var applicationRef: Application? = null

    /**
     * The application of the activity the SDK was started with. Reading it before start fails.
     */
    fun getApplication(): Application =
        applicationRef ?: throw IllegalStateException("XMediator has not been initialized yet")

    /**
     * The app's default preferences file, where CMPs store the IAB values.
     */
    private val iabPreferences: Lazy<SharedPreferences> = lazy {
        val application = getApplication()
        application.getSharedPreferences(application.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    val consentRepository: ConsentRepository by lazy { DataStoreConsentRepository(iabPreferences) }

    /**
     * The IAB consent values a CMP stored, as ConsentUtils and the adapters read them.
     */
    val gdprConsent: Lazy<ConsentSource> = lazy {
        ConsentProvider(ConsentState(getApplication()), consentRepository)
    }
}
