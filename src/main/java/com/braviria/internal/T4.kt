package com.braviria.internal

import kotlinx.coroutines.CoroutineName
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object CoreServiceFactory2 : Function2<Scope, ParametersHolder, MessageSendingQueue> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): MessageSendingQueue {
        // DeviceInfo2 is requested by explicit type, and the five untyped gets take their types
        // from MessageSendingQueue's parameters.
        val deviceInfo = scope.get<DeviceInfo2>()
        return MessageSendingQueue(
            deviceInfo,
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            kotlinx.coroutines.f_2.c() + CoroutineName("Braviria-context") + AppExecutors.ioDispatcher.value,
        )
    }
}
