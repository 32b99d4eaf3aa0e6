/*
 * Passes the error held by an Either.Error to the callback, tagged with ErrorSource.NONE.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either

internal class ErrorReporter(
    private val onError: (Any?, ErrorSource) -> Unit,
    private val either: Either<*, *>,
) {
    fun report() {
        // Any other kind of Either throws ClassCastException here.
        onError((either as Either.Error<*>).error, ErrorSource.NONE)
    }
}
