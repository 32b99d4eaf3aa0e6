package app.coppa

import games.my.mrgs.MRGSError
import games.my.mrgs.coppa.MRGSCOPPA
import games.my.mrgs.coppa.MRGSCOPPAShowResult

/**
 * Hands the listener's answers to a per-call callback: a result with no error, or an error alone.
 */
class ShowResultCallbackAdapter(private val callback: MRGSCOPPA.OnShowResultCallback) : MRGSCOPPA.OnShowResultListener {
    override fun onShowFinished(result: MRGSCOPPAShowResult) = callback.onShowResult(result, null)

    override fun onShowFailed(error: MRGSError) = callback.onShowResult(null, error)
}
