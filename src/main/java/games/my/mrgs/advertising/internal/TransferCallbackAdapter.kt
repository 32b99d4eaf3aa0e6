/*
 * Adapts an AdTrackingConsumer to a transfer listener. It calls the consumer with null on both
 * success and failure, so the consumer learns only that the request finished, not how it went.
 */
package games.my.mrgs.advertising.internal

import androidx.annotation.RestrictTo
import games.my.mrgs.MRGSMap
import games.my.mrgs.internal.MRGSTransferManager
import games.my.mrgs.utils.optional.Consumer

@RestrictTo(RestrictTo.Scope.LIBRARY)
class TransferCallbackAdapter(listener: AdTrackingConsumer) : MRGSTransferManager.TransferListener {
    val callback: Consumer<Void?>

    init {
        this.callback = listener
    }

    override fun onSuccess(request: MRGSMap?, response: String?, extra: MRGSMap?) {
        callback.accept(null)
    }

    /**
     * The error text and the request are dropped; failure is reported exactly like success.
     */
    override fun onFailure(request: MRGSMap?, error: String?) {
        callback.accept(null)
    }
}
