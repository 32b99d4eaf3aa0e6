package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.weldedor.android.xmediator.core.internal.AdSuccessResult
import com.weldedor.android.xmediator.core.internal.FailureResult
import com.weldedor.android.xmediator.core.internal.InstanceState
import com.weldedor.android.xmediator.core.internal.UnusedInstance

/**
 * The when has no else branch, so a new InstanceState subtype will not compile until it is given a
 * color here.
 */
internal fun InstanceState.toStatusColor(): Int =
    when (this) {
        is AdSuccessResult -> R.color.com_weldedor_color_green_chip_text
        is FailureResult -> R.color.com_weldedor_color_red_chip_text
        is UnusedInstance -> R.color.com_weldedor_color_dark_gray
    }

internal fun InstanceState.toStatusText(): String =
    when (this) {
        is AdSuccessResult -> "FILL"
        is UnusedInstance -> "UNUSED"
        is FailureResult -> when (error) {
            is InstanceError.InvalidConfiguration -> "Invalid configuration"
            InstanceError.InvalidClassname -> "Missing adapter"
            is InstanceError.LoadFailed -> "No fill"
            InstanceError.Timeout -> "Timeout"
            // Several errors share a label. ReinitializationUnsupported reads as "Invalid
            // configuration", InitTimeout as "Timeout", and InitializationFailed and Unexpected as
            // "No fill".
            InstanceError.ReinitializationUnsupported -> "Invalid configuration"
            InstanceError.InitTimeout -> "Timeout"
            InstanceError.InitializationFailed -> "No fill"
            InstanceError.Unexpected -> "No fill"
            InstanceError.UnsupportedType -> "Unsupported ad type"
            is InstanceError.Skipped -> "Skipped"
        }
    }
