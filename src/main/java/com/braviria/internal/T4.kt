package com.braviria.internal

import kotlinx.coroutines.CoroutineName
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object CoreServiceFactory2 : Function2<Scope, ParametersHolder, SendingQueue> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): SendingQueue {
        // DeviceInfo2 is requested by explicit type, and the five untyped gets take their types
        // from SendingQueue's parameters.
        val deviceInfo = scope.get<DeviceInfo2>()
        return SendingQueue(
            deviceInfo,
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            kotlinx.coroutines.f_2.c() + CoroutineName("Braviria-context") + AppDispatchers.ioDispatcher,
        )
    }
}
