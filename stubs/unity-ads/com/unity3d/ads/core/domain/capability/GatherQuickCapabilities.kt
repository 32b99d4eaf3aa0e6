// Stand-in for the Unity Ads SDK's capability gathering contract.
package com.unity3d.ads.core.domain.capability

import gatewayprotocol.v1.InitializationRequestOuterClass.QuickCapabilities

fun interface GatherQuickCapabilities {
    operator fun invoke(): QuickCapabilities.Android
}
