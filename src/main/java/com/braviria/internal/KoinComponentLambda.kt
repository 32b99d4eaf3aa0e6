package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class KoinComponentLambda(
    val koinComponent: KoinComponent,
) : Function0<DeviceInfo3> {
    override fun invoke(): DeviceInfo3 {
        // Scoped components resolve DeviceInfo3 from their own scope; any other component falls
        // back to the root scope.
        return when (koinComponent) {
            is KoinScopeComponent ->
                (koinComponent as KoinScopeComponent).scope.get<DeviceInfo3>()

            else ->
                koinComponent.getKoin().scopeRegistry.rootScope.get<DeviceInfo3>()
        }
    }
}
