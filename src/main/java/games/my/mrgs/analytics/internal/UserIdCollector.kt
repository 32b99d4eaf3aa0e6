/*
 * On each user change signal the emitted value is ignored and the current user id is read. A login
 * event is sent only when an id exists, but the background task is queued on every emission.
 */
package games.my.mrgs.analytics.internal

import actions.Action
import app.dispatch.TaskRunnable
import executor.BackgroundExecutor
import games.my.mrgs.MRGSUsers
import games.my.mrgs.analytics.MRGSAnalytics
import kotlinx.coroutines.flow.FlowCollector

class UserIdCollector(
    private val appsFlyerScope: AppsFlyerScope
) : FlowCollector<Unit?> {

    override suspend fun emit(value: Unit?) {
        val userId = MRGSUsers.getInstance().currentUserId
        if (userId != null) {
            MRGSAnalytics.getInstance().sendEvent(
                "mrgs_user_login",
                mapOf("mrgs_user_id" to userId)
            )
        }

        BackgroundExecutor.execute(TaskRunnable(Action(16), 16))
    }
}
