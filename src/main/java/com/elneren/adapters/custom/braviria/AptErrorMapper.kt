@file:JvmName("AptErrorMapper")

package com.elneren.adapters.custom.braviria

import androidx.annotation.RestrictTo
import com.applovin.mediation.adapter.MaxAdapterError
import com.braviria.ads.AptError

// Codes without a matching MAX error are reported with the SDK's own message.
@RestrictTo(RestrictTo.Scope.LIBRARY)
fun AptError.toMaxAdapterError(): MaxAdapterError = when (code) {
    2 -> MaxAdapterError.NOT_INITIALIZED
    // These SDK codes all become AD_DISPLAY_FAILED, so callers cannot tell them apart afterwards.
    19,
    10011,
    10018,
    10019,
    10022 -> MaxAdapterError.AD_DISPLAY_FAILED
    10020 -> MaxAdapterError.INVALID_LOAD_STATE
    20011 -> MaxAdapterError.WEBVIEW_ERROR
    else -> MaxAdapterError(-5200, message)
}
