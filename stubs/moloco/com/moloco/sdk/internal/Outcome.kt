// Stand-in for the Moloco SDK's result type: a value or an error.
package com.moloco.sdk.internal

sealed class Outcome<out T, out E> {
    class Success<T>(val value: T) : Outcome<T, Nothing>()

    class Failure<E>(val error: E) : Outcome<Nothing, E>()
}

/** Why an SDK call failed. */
class ErrorInfo(val code: Int, val message: String)
