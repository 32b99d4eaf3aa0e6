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

/**
 * The success value, or null for an error.
 */
val <L, R> Either<L, R>.value: R?
    get() = (this as? Either.Success)?.value

val Either<*, *>.isSuccess: Boolean
    get() = this is Either.Success

/**
 * The success value first and the error second; the side that is not set is null.
 */
val <L, R> Either<L, R>.toPair: Pair<R?, L?>
    get() = when (this) {
        is Either.Success -> Pair(value, null)
        is Either.Error -> Pair(null, error)
    }
