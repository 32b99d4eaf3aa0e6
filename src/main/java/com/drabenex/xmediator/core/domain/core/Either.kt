package com.drabenex.xmediator.core.domain.core

/**
 * Error carries the failure and Success the result; both are covariant.
 */
sealed class Either<out L, out R> {
    data class Error<out L, out R>(val error: L) : Either<L, R>()
    data class Success<out L, out R>(val value: R) : Either<L, R>()

}
