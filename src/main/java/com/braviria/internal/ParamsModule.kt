/*
 * When applied to a Koin module, registers the given params as a single definition.
 */
package com.braviria.internal

import com.braviria.BraviriaParams
import org.koin.core.module.Module

internal class ParamsModule(private val params: BraviriaParams) : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.single {
            params
        }
    }
}
