/*
 * Sits between the consent flow and one client listener. It records in volatile flags which
 * callbacks have fired, forwards each to the current listener on the UI thread, and replays
 * recorded states to a listener set later. State updates and the setter's replay lock this
 * instance, so no state change can slip between assigning a listener and replaying to it. Errors
 * are neither recorded nor locked, so an error raised while no listener is set is lost.
 */
package games.my.mrgs.ump.internal

import games.my.mrgs.MRGSError
import games.my.mrgs.internal.utils.ThreadUtils
import games.my.mrgs.ump.MRGSUmp
import games.my.mrgs.ump.MRGSUmpListener

class ConsentListenerImpl : MRGSUmpListener {

    // Replays the states already reached to a newly set listener.
    var listener: MRGSUmpListener? = null
        set(value) {
            synchronized(this) {
                field = value

                // Setting null only clears the listener; nothing is replayed.
                value ?: return

                if (ready) {
                    ThreadUtils.runOnUiThread { value.onReady() }
                }

                if (consentStatusReceived) {
                    ThreadUtils.runOnUiThread { value.onConsentStatusReceived() }
                }

                // Replay always runs in the order ready, consent status, then skip reason,
                // whatever order these first occurred in.
                skipReason?.let { reason ->
                    ThreadUtils.runOnUiThread { value.onInitializationSkipped(reason) }
                }
            }
        }

    @Volatile
    var ready = false

    @Volatile
    var skipReason: MRGSUmp.InitializationSkipReason? = null

    @Volatile
    var consentStatusReceived = false

    override fun onConsentStatusReceived() {
        synchronized(this) {
            consentStatusReceived = true

            listener?.apply {
                ThreadUtils.runOnUiThread { onConsentStatusReceived() }
            }
        }
    }

    override fun onError(error: MRGSError) {
        listener?.dispatchError(error)
    }

    override fun onInitializationSkipped(reason: MRGSUmp.InitializationSkipReason) {
        synchronized(this) {
            skipReason = reason
            listener?.dispatchInitializationSkipped(reason)
        }
    }

    override fun onReady() {
        synchronized(this) {
            ready = true
            listener?.dispatchReady()
        }
    }

    private companion object {

        fun MRGSUmpListener.dispatchError(error: MRGSError) = ThreadUtils.runOnUiThread {
            onError(error)
        }

        fun MRGSUmpListener.dispatchInitializationSkipped(reason: MRGSUmp.InitializationSkipReason) = ThreadUtils.runOnUiThread {
            onInitializationSkipped(reason)
        }

        fun MRGSUmpListener.dispatchReady() = ThreadUtils.runOnUiThread {
            onReady()
        }
    }
}
