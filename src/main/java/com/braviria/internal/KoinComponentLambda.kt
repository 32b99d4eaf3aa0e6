package com.braviria.internal

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class KoinComponentLambda(
    val koinComponent: KoinComponent,
) : Function0<DeviceInfo> {
    override fun invoke(): DeviceInfo {
        // Scoped components resolve DeviceInfo from their own scope; any other component falls
        // back to the root scope.
        return when (koinComponent) {
            is KoinScopeComponent ->
                (koinComponent as KoinScopeComponent).scope.get<DeviceInfo>()

            else ->
                koinComponent.getKoin().scopeRegistry.rootScope.get<DeviceInfo>()
        }
    }
}
