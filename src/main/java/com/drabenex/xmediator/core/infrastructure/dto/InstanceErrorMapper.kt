package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.api.entities.InstanceError

/**
 * The code the server gets for an instance error: a network failure sends its own code and name
 * ("3_NO_FILL"), the other errors a fixed word.
 */
internal fun InstanceError.mapToString(): String = when (this) {
    is InstanceError.LoadFailed -> listOfNotNull(adapterCode, errorName).joinToString("_").ifEmpty { "network" }
    InstanceError.Timeout -> "timeout"
    InstanceError.InitTimeout -> "init_timeout"
    InstanceError.InitializationFailed -> "init"
    is InstanceError.InvalidConfiguration -> "config"
    InstanceError.InvalidClassname -> "classname"
    InstanceError.ReinitializationUnsupported -> "reinit"
    InstanceError.UnsupportedType -> "unsupported"
    is InstanceError.Skipped -> "skipped"
    InstanceError.Unexpected -> "unexpected"
}
