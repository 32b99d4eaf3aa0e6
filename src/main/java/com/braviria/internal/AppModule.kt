/*
 * Defines the Koin module that wires the SDK's internal objects; `new(::X)` builds each class by
 * resolving its constructor parameters from the container. A `factory` makes a fresh instance on
 * every lookup, while a `single` shares one instance per container. The files directory and
 * preferences come from a registered `Context`, and each is also offered wrapped in `Lazy` under a
 * qualifier.
 */
package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences
import java.io.File
import org.koin.core.module.dsl.new
import org.koin.dsl.module

internal val AppModule = module {
    factory<File>(FILE_QUALIFIER) {
        get<Context>().filesDir
    }

    factory<SharedPreferences>(CONTEXT_FACTORY) {
        get<Context>()
            .getSharedPreferences(BRAVIRIA_PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    // Because this is a factory, each lookup gets a new `Lazy`, which resolves the qualified
    // preferences only on its first value access.
    factory<Lazy<SharedPreferences>>(CONTEXT_FACTORY) {
        lazy { get<SharedPreferences>(CONTEXT_FACTORY) }
    }

    factory<Lazy<File>>(LAZY_QUALIFIER) {
        lazy { get<File>(FILE_QUALIFIER) }
    }

    single { new(::EventTracker) }

    single { new(::StartServiceStarter) }

    single { new(::SessionManager) }

    single { new(::EventSender) }

    // Uses the lambda in ContextServiceFactory.kt, because one of its arguments needs a qualifier.
    single(definition = contextServiceFactory)

    single { new(::NetworkClient) }

    single { new(::WebViewCache) }

    single { new(::NetworkEnvironment) }

    single { new(::GlobalConfig) }

    single { new(::MessageTransmitterFactory) }

    factory { new(::JsInvoker) }

    factory { new(::MraidBridge) }

    factory { new(::AdultEncryptionProvider) }

    factory { new(::MetaclientPublicKeyProvider) }

    factory { AdRequestBuilder() }

    single { new(::MessageBus) }

    single { new(::ParamsSynchronizer) }

    single { new(::OmidActivator) }

    factory { new(::PrefsManager) }

    factory { new(::ExternalBridge) }

    factory { new(::VastEngine) }

    factory { new(::Statistician) }

    factory { new(::MessageSender) }

    factory { new(::AdvertisingInfoProvider) }

    single { new(::EnvironmentProvider) }
}
