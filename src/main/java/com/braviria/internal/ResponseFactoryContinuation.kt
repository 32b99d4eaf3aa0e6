/*
 * Holds the saved state of a suspended RequestExecutor.execute call. On resumption, it stores the
 * result, sets the top bit of label and calls execute again, passing a null message and response
 * and itself as the continuation. Execute therefore has to read its state from these fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.braviria.internal

import io.ktor.client.statement.HttpResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ResponseFactoryContinuation(
  private val responseFactory: RequestExecutor,
  continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
  var response: HttpResponse? = null
  var jsonResult: JsonResult? = null
  var networkStats: PreferencesHolder? = null
  var result: Result<Any?> = Result.success(null)
  var label: Int = 0

  override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result
    label = label or Int.MIN_VALUE
    // Resumes the suspended execute call with this continuation.
    val execute = RequestExecutor::execute as (RequestExecutor, ServerMessage?, HttpResponse?, Continuation<Any?>) -> Any?
    return execute(responseFactory, null, null, this)
  }
}
