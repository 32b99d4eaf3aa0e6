/*
 * Discovers optional modules by class name through reflection and initializes each with one shared
 * CoreModuleImpl handle, logging success or failure for each module.
 */
package com.braviria.internal

import com.braviria.internal.modules.AptModule

internal class ModuleInitializer {

    /**
     * Doubles as the guard against repeat initialization: once it holds a module, later calls do
     * nothing.
     */
    private val modules = arrayListOf<AptModule>()

    fun initializeModules(apt: BraviriaSdk) {
        // If no module was found, the list stays empty and discovery runs again on the next call.
        if (modules.isEmpty()) {
            val aptModuleHandle = CoreModuleImpl(apt)

            val foundModules = mutableListOf<AptModule>()
            ModuleRegistry.modules.forEach { _ ->
                // The module is only loaded when its class is on the classpath.
                val module = if (ReflectionUtils.classExists("com.braviria.am.analytics.AmModule")) {
                    ReflectionUtils.createInstance(
                        "com.braviria.am.analytics.AmModule"
                    ) as AptModule?
                } else {
                    null
                }
                if (module != null) {
                    foundModules.add(module)
                }
            }
            modules.addAll(foundModules)

            // A module whose init throws is logged and kept in the list, and the remaining modules
            // still initialize.
            modules.forEach { module ->
                try {
                    module.init(aptModuleHandle)

                    ErrorReporter.CORE.log { module.moduleInitializedMessage() }
                } catch (e: Throwable) {
                    ErrorReporter.CORE.log { moduleInitErrorMessage(module, e) }
                }
            }
        }
    }

    companion object {

        fun moduleInitErrorMessage(module: AptModule, cause: Throwable): String =
            "Couldn't initialize ${module.getName()} module, cause: $cause"

        /**
         * Written as an extension so the success log can read the module's name and version info.
         */
        fun AptModule.moduleInitializedMessage(): String =
            "Module  ${getName()} (${getVersionName()}:${getVersionCode()}) was initialized"
    }
}
