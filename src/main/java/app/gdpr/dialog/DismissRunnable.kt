/*
 * Reports the consent outcome to the state's result receiver, then stops the web view and
 * dismisses the attached fragment, if any.
 */
package app.gdpr.dialog

import android.app.Activity
import android.os.Bundle
import defaults.DialogState

/** Dismisses dialog with specified result code */
internal class DismissRunnable(
    private val accept: Boolean,
    private val listener: DialogState,
    private val advertisingAcceptResult: Boolean
) : Runnable {

    override fun run() {
        val code = if (accept) Activity.RESULT_OK else Activity.RESULT_CANCELED
        val bundle = Bundle().apply {
            putBoolean("ADVERTISING_ACCEPT_RESULT", advertisingAcceptResult)
        }
        // The result is sent before dismissal, so the receiver gets the outcome even when no
        // fragment view is attached.
        listener.receiver.send(code, bundle)
        listener.view?.let { dialogFragment ->
            dialogFragment.webView.stopLoading()
            if (dialogFragment.dialog == null) {
                dialogFragment.showsDialog = false
            }
            dialogFragment.dismissAllowingStateLoss()
        }
    }

}
