/*
 * Invoking it calls notifyClosed on the wrapped CloseEventSynchronizer.
 */
package com.weldedor.android.xmediator.core.internal

class FlusherLambda(
    private val flusher: CloseEventSynchronizer) {

        suspend operator fun invoke() {
            flusher.notifyClosed()
        }
    }
