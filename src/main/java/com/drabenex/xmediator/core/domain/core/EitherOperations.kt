package com.drabenex.xmediator.core.domain.core

/**
 * Operations on Either that the mediation adapters chain: a Success is transformed, an Error passes
 * through unchanged.
 */
inline fun <L, R, T> Either<L, R>.map(transform: (R) -> T): Either<L, T> = when (this) {
    is Either.Error -> Either.Error(error)
    is Either.Success -> Either.Success(transform(value))
}

inline fun <L, R, T> Either<L, R>.flatMap(transform: (R) -> Either<L, T>): Either<L, T> = when (this) {
    is Either.Error -> Either.Error(error)
    is Either.Success -> transform(value)
}

inline fun <L, R> Either<L, R>.onSuccess(action: (R) -> Unit): Either<L, R> =
    also { if (it is Either.Success) action(it.value) }

inline fun <L, R> Either<L, R>.onError(action: (L) -> Unit): Either<L, R> =
    also { if (it is Either.Error) action(it.error) }

inline fun <L, R> fold(either: Either<L, R>, onSuccess: (R) -> Unit, onFailure: (L) -> Unit) = when (either) {
    is Either.Error -> onFailure(either.error)
    is Either.Success -> onSuccess(either.value)
}

fun <L> L.failure(): Either<L, Nothing> = Either.Error(this)
