/*
 * First removes the listener stored under the timer key from the controller's listeners, then runs
 * a new EventLauncherLambda built from the action's owner.
 */
package com.weldedor.android.xmediator.core.internal

internal class SubscriptionRemovalLambda(
    private val owner: NetworkRetryController,
    private val key: com.weldedor.android.xmediator.core.internal.CoroutineTimer,
    private val action: EventLauncherLambda,
) : suspend () -> Unit {
    override suspend fun invoke() {
        owner.listeners.remove(key)
        EventLauncherLambda(action.owner).invoke()
    }
}
