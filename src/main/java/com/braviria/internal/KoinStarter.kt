/*
 * Configures a Koin application at startup. It sets the logger, registers the app key, Android
 * context, config and params, then adds the shared modules. Last, it builds the eager instances.
 */
package com.braviria.internal

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.dsl.module

private class KoinStarter(
    private val appKey: String,
    private val startParams: BraviriaSdk,
) : (KoinApplication) -> Unit {
    override fun invoke(koinApplication: KoinApplication) {
        koinApplication.logger(KoinToAppLogger())
        koinApplication.koin.loadModules(listOf(module(moduleDeclaration = AppKeyModule(appKey))))
        koinApplication.androidContext(startParams.context)
        koinApplication.koin.loadModules(listOf(module(moduleDeclaration = ConfigModuleDefinition(startParams.config))))
        koinApplication.koin.loadModules(listOf(module(moduleDeclaration = ParamsModule(startParams.params))))
        koinApplication.androidLogger(Level.INFO)
        koinApplication.modules(
            listOf(
                organizer,
                scopeRegistry,
                SerializerModule,
                FirebaseModule
            )
        )
        // Eager instances are created last, so every module above is already loaded when they
        // resolve their dependencies.
        koinApplication.createEagerInstances()
    }
}
