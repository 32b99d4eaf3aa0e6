package com.drabenex.xmediator.core.domain.core

/**
 * Error carries the failure and Success the result; both are covariant.
 */
sealed class Either<out L, out R> {
    data class Error<out L, out R>(val error: L) : Either<L, R>()
    data class Success<out L, out R>(val value: R) : Either<L, R>()

}

fun <L> error(error: L): Either<L, Nothing> = Either.Error(error)

fun <R> success(value: R): Either<Nothing, R> = Either.Success(value)

@JvmName("asError")
fun <L> L.error(): Either<L, Nothing> = Either.Error(this)

@JvmName("asSuccess")
fun <R> R.success(): Either<Nothing, R> = Either.Success(this)
