/*
 * Loads a network adapter by class name through reflection. The result is an Either, so callers
 * get either the instance or an InvalidClassname error instead of an exception.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AdapterLoader {

    fun loadAdapter(adapterClazzPath: String): Either<AdapterLoadError, InitializableNetwork> {
        return try {
            // Needs a no-arg constructor. A missing class, a failed construction or a class that
            // is not an InitializableNetwork is caught, logged and turned into the same error.
            val loadedClass = Class.forName(adapterClazzPath)
                .newInstance() as InitializableNetwork
            success(loadedClass)
        } catch (e: Exception) {
            XMediatorLogger.error { reflectionErrorMessage(e) }
            error(AdapterLoadError.InvalidClassname)
        }
    }

    private companion object {

        fun reflectionErrorMessage(e: Exception) = "(Reflection) exception: $e"
    }
}
