/*
 * Builds a network adapter by reflection from a class name and returns it as a success, or as an
 * InvalidClassname error when that fails.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

class AdapterLoader {
    fun loadAdapter(adapterClassName: String): Either<AdapterLoadError, InitializableNetwork> {
        return try {
            // A missing class, a class without an accessible no-argument constructor, or one that
            // is not an InitializableNetwork (the cast fails) all end in the catch below.
            success(Class.forName(adapterClassName).newInstance() as InitializableNetwork)
        } catch (e: Exception) {
            XMediatorLogger.error { "(Reflection) exception: $e" }
            error(AdapterLoadError.InvalidClassname)
        }
    }
}
