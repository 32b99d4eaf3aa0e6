/*
 * Bridges a cache-clear listener to transfer callbacks: both failure and error notify it with
 * null, ignoring the response, message and context.
 */
package games.my.mrgs.advertising.internal

import games.my.mrgs.MRGSMap
import games.my.mrgs.internal.MRGSTransferManager
import games.my.mrgs.utils.optional.Consumer

class ConsumerAdapter(listener: CacheClearConsumer) : MRGSTransferManager.TransferListener {
    val consumer: Consumer<Void?> = listener

    override fun onFailure(response: MRGSMap?, message: String?, context: MRGSMap?) {
        consumer.accept(null)
    }

    override fun onError(context: MRGSMap?, error: String?) {
        consumer.accept(null)
    }

}
