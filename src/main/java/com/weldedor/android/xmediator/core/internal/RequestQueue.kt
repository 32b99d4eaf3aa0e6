/*
 * Serializes callers through a rendezvous actor that runs their callbacks in the order they are
 * received.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor

internal class RequestQueue(scope: CoroutineScope) {

	private val channel =
		scope.actor<() -> Unit>(
			capacity = Channel.RENDEZVOUS
		) {
			// Runs the queued requests one after another
			for (request in channel) request.invoke()
		}

	suspend fun request() {
		val completable = CompletableDeferred<Unit>()
		// The send suspends until the actor receives the callback, and the await returns once the
		// actor has run it.
		channel.send({ completable.complete(Unit) })
		completable.await()
	}
}
