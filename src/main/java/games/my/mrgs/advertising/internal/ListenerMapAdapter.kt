/*
 * Turns a transfer callback into a one-shot consumer call: a response and an error both call the
 * listener with null, so it learns only that the transfer ended, not whether it succeeded.
 */
package games.my.mrgs.advertising.internal

import games.my.mrgs.MRGSMap
import games.my.mrgs.internal.TransferCallback
import games.my.mrgs.utils.optional.Consumer

class ListenerMapAdapter (val listener: Consumer<Void?>) :
    TransferCallback {
    override fun onResponse(
        map: MRGSMap, msg: String, data: MRGSMap
    ) {
        listener.accept(null)
    }

    override fun onError(map: MRGSMap, status: String) {
        listener.accept(null)
    }
}
