/*
 * Writes lastServerTime into the preferences under "tsLastServer" when run as a two-argument
 * suspend block. Each invoke builds a fresh instance bound to the given continuation and runs its
 * body at once, so it finishes without suspending and returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.braviria.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

internal class LastServerTimeSaver(
  private val store: PreferencesHolder,
  private val lastServerTime: Long,
  completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), (CoroutineScope, Continuation<Unit>) -> Any? {
  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
    return LastServerTimeSaver(store, lastServerTime, completion as Continuation<Any?>)
  }

  override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
    return LastServerTimeSaver(store, lastServerTime, p2 as Continuation<Any?>)
      .invokeSuspend(Result.success<Any?>(Unit))
  }

  override fun invokeSuspend(result: Result<Any?>): Any? {
    // Rethrows a failed incoming result before anything is written.
    result.getOrThrow()
    store.preferences.value.edit().putLong("tsLastServer", lastServerTime).apply()
    return Unit
  }
}
