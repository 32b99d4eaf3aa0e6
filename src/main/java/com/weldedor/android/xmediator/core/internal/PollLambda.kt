/*
 * When invoked, it runs the controller's handleTimerElapsed as a suspending call.
 */
package com.weldedor.android.xmediator.core.internal

class PollLambda(private val poller: NativeAutorefreshController) {
  suspend operator fun invoke() = poller.handleTimerElapsed()
}
