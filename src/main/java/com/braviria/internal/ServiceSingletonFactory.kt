package com.braviria.internal

import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ServiceSingletonFactory : (Scope, ParametersHolder) -> EventTracker {
    /**
     * AppConfig is resolved with the caller's parameters, while MessageSendingQueue is looked up by class
     * alone.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): EventTracker = EventTracker(
        scope.get<AppConfig>(
            scope.koinClass(
                "\$this\$single",
                parameters,
                "it",
                AppConfig::class.java
            ), null, null
        ) as AppConfig,
        scope.get<MessageSendingQueue>(MessageSendingQueue::class, null, null) as MessageSendingQueue)
}
