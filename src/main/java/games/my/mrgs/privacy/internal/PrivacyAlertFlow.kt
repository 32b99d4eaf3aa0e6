/*
 * Turns a failed privacy step into a player decision. presentIssue checks the resolution mode and
 * the activity, picks an alert and its buttons by the kind of issue, then shows it on the main
 * thread. The integrator's presenter is tried first, with the built-in system presenter as a
 * fallback. The id of the tapped button is mapped to a PrivacyFailureAction and passed to the
 * completion, at most once per alert.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity

import games.my.mrgs.MRGSLog
import games.my.mrgs.privacy.MRGSPrivacyAlert
import games.my.mrgs.privacy.MRGSPrivacyAlertButton
import games.my.mrgs.privacy.MRGSPrivacyAlertKind
import games.my.mrgs.privacy.MRGSPrivacyAlertPresenter
import games.my.mrgs.privacy.MRGSPrivacyConfig
import games.my.mrgs.privacy.MRGSPrivacyFailureResolution
import games.my.mrgs.utils.optional.Consumer

/**
 * Presents a single failed-step decision: the integrator's alert presenter of
 * choice first, the built-in system alert as a fallback, and a forced abort
 * when the resolution is not automatic or there is nowhere to show it.
 */
internal class PrivacyAlertFlow : PrivacyMarker {

    fun presentIssue(
        issue: ConsentHistoryBase,
        configuration: MRGSPrivacyConfig,
        presenter: MRGSPrivacyAlertPresenter?,
        activity: Activity?,
        completion: (PrivacyFailureAction) -> Unit,
    ) {
        // Any resolution other than AUTOMATIC aborts at once, without showing an alert.
        if (configuration.failureResolution != MRGSPrivacyFailureResolution.AUTOMATIC) return completion(PrivacyFailureAction.ABORT)
        // A finishing or destroyed activity can no longer host a dialog, so the flow aborts
        // instead.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            MRGSLog.error("There is no activity left to ask the player on — stopping the flow")
            return completion(PrivacyFailureAction.ABORT)
        }
        // onButton maps the button ids back to actions, not the titles: "retry" becomes RETRY and
        // "close" becomes ABORT_BY_PLAYER.
        val retry = listOf(
            PrivacyAlertButtonImpl("retry", "Try again", MRGSPrivacyAlertButton.Role.NORMAL),
            PrivacyAlertButtonImpl("close", "Exit", MRGSPrivacyAlertButton.Role.CANCEL),
        )
        // Offered only when the failure allows continuing; its "continue" id becomes CONTINUE.
        val fatalRetry = listOf(
            PrivacyAlertButtonImpl("retry", "Try again", MRGSPrivacyAlertButton.Role.NORMAL),
            PrivacyAlertButtonImpl("continue", "Continue", MRGSPrivacyAlertButton.Role.NORMAL),
        )
        // A failed store age verification leaves the player only an exit.
        val gating = listOf(
            PrivacyAlertButtonImpl("close", "Exit", MRGSPrivacyAlertButton.Role.CANCEL),
        )
        // CancelledPrivacyResult.INSTANCE is matched by equality and the other cases by type. Any
        // other issue throws before an alert is shown or the completion is called.
        val alert = when (issue) {
            is ConnectionIssue -> AlertSpec(
                kind = MRGSPrivacyAlertKind.CONFIG_UNAVAILABLE,
                title = "No connection",
                message = "Check your connection and try again.",
                buttons = retry,
            )
            is AgeGateFailureError -> AlertSpec(
                kind = MRGSPrivacyAlertKind.STEP_FAILED,
                title = "Something went wrong",
                message = issue.failure.alertMessage(),
                buttons = if (issue.failure.allowsContinue()) fatalRetry else retry,
            )
            CancelledPrivacyResult.INSTANCE -> AlertSpec(
                kind = MRGSPrivacyAlertKind.STEP_FAILED,
                title = "Age verification required",
                message = "We couldn't verify your age. Visit the store to complete age verification before using this app.",
                buttons = gating,
            )
            else -> throw IllegalArgumentException("No alert for $issue")
        }
        // Only the first answer of an alert is passed on.
        var handled = false
        // The flag is read and set inside the block passed to runOnMainThread. A presenter that
        // reports twice still produces a single completion.
        val dispatch = { action: PrivacyFailureAction ->
            MainThread.runOnMainThread {
                if (!handled) {
                    handled = true
                    completion(action)
                }
            }
        }
        val buttons = onButton(dispatch)
        MainThread.runOnMainThread {
            activity.showAlert(alert, presenter, buttons)
        }
    }

    private fun Activity.showAlert(
        alert: MRGSPrivacyAlert,
        presenter: MRGSPrivacyAlertPresenter?,
        result: Consumer<String>,
    ) {
        MRGSLog.d("Asking the player about '${alert.kind}'")
        // A presenter that returns false declines the alert, and the system presenter shows it
        // with the same result consumer.
        if (null == presenter || !presenter.present(alert, this, result)) {
            systemPresenter.present(alert, this, result)
        }
    }

    private val systemPresenter = AndroidAlertPresenter()

    /**
     * The button id is asserted non-null before it is mapped.
     */
    private fun onButton(completion: (PrivacyFailureAction) -> Unit): Consumer<String> = Consumer { buttonId -> completion(buttonId!!.orAbort()) }

    private fun String.orAbort() = when (this) {
        "retry" -> PrivacyFailureAction.RETRY
        "close" -> PrivacyFailureAction.ABORT_BY_PLAYER
        "continue" -> PrivacyFailureAction.CONTINUE
        else -> {
            // ABORT, unlike ABORT_BY_PLAYER, makes AgeGateStep complete with the original error
            // instead of an ABORTED_BY_USER error.
            MRGSLog.error("The alert presenter answered with an unknown button id '$this' — stopping the flow with the failure it was asked about")
            PrivacyFailureAction.ABORT
        }
    }
}
