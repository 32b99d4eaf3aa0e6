// Stand-in for the Unity Ads SDK's diagnostic events and warm-up contracts.
package com.unity3d.ads.core.domain

import android.util.Log
import com.unity3d.ads.core.data.model.AdObject

class SendDiagnosticEvent {
    operator fun invoke(event: String, value: Double? = null, tags: Map<String, String> = emptyMap(), adObject: AdObject? = null) {
        Log.i("UnityAds", "diagnostic $event ${value ?: ""} $tags ${adObject?.placementId ?: ""}")
    }
}

fun interface WarmNonInitSignals {
    operator fun invoke()
}
