/*
 * Adapts a billing setup result into a call to the wrapper's onSetupFinished.
 */
package games.my.mrgs.internal.store.google

internal class BillingClientConnectListener(private val receiver: BillingClientWrapper) :
    (GoogleBillingResult) -> Unit {
    override fun invoke(result: GoogleBillingResult) {
        receiver.onSetupFinished(result)
    }
}
