/*
 * Delivers the consent outcome on the main thread: the result code comes from success, and the
 * advertising flag goes in a bundle to the presenter's receiver before its dialog closes.
 */
package app.gdpr

import android.app.Activity
import android.os.Bundle

internal class DeliverResultTask(
    private val success: Boolean,
    private val presenter: GdprPresenter,
    private val advertisingAccepted: Boolean,
) : Runnable {

    override fun run() {
        val resultCode = if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED
        val bundle = Bundle()
        bundle.putBoolean("ADVERTISING_ACCEPT_RESULT", advertisingAccepted)
        presenter.resultReceiver.send(resultCode, bundle)
        presenter.dialog?.close()
    }
}
