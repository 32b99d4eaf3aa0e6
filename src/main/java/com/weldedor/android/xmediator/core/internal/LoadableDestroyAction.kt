/*
 * Wraps Loadable.destroy as a suspend block that takes a CoroutineScope, so it can be launched
 * like a lambda and yields success(Unit). It never suspends, so invoke finishes the whole block in
 * one call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend block that destroys [loadable] and reports success.
 */
internal class LoadableDestroyAction(
    private val loadable: Loadable,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>?, Any?> {
    /**
     * create ignores value and binds a fresh instance to the new completion, because the block
     * captures only loadable.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        LoadableDestroyAction(loadable, completion as Continuation<Any?>)

    /**
     * Ignores scope and runs the body at once on a new instance, starting from a successful Unit
     * result.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>?): Any? =
        LoadableDestroyAction(loadable, completion).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // If the incoming result is a failure, its exception is rethrown before destroy runs.
        result.throwOnFailure()
        loadable.destroy()
        return success(Unit)
    }
}
