/*
 * Registers the given BraviriaConfig as a Koin single, so every lookup yields that same instance.
 */
package com.braviria.internal

import com.braviria.BraviriaConfig
import org.koin.core.module.Module

internal class ConfigModuleDefinition2(private val config: BraviriaConfig) : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.single { config }
    }
}
