/*
 * Returns the process-wide component, creating it on first call under a lock on ComponentHolder,
 * with the application also serving as its context.
 */
package com.braviria.internal

import android.app.Application
import com.braviria.BraviriaConfig
import com.braviria.BraviriaParams

internal object ComponentFactory {
    fun obtainComponent(application: Application, appKey: String, config: BraviriaConfig, params: BraviriaParams): Component {
        // Once a component exists, later calls return it and ignore their appKey, config and
        // params.
        if (ComponentHolder.component == null) {
            synchronized(ComponentHolder) {
                if (ComponentHolder.component == null) {
                    ComponentHolder.component = BraviriaComponent(DependencyFactory, HttpClientFactory, appKey, application, application, config, params)
                }
            }
        }
        return ComponentHolder.component
            ?: throw UninitializedPropertyAccessException("lateinit property component has not been initialized")
    }
}
