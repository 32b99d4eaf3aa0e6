/*
 * When invoked, it runs the owner's replayPendingFills as a suspending call.
 */
package com.weldedor.android.xmediator.core.internal

class OwnerCallLambda(private val owner: AdRepositoryFillerServiceDefault) {
  suspend operator fun invoke() = owner.replayPendingFills()
}
