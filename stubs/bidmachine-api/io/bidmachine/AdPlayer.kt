/*
 * Stand-in (see BidMachine.kt): what the BidMachine ads share. An ad loads from a request whose
 * auction was won and plays the test ad of stubs/test-ad-screen once.
 */
package io.bidmachine

import android.content.Context
import io.bidmachine.utils.BMError
import standin.ads.TestAd

internal class AdPlayer(private val context: Context, private val rewarded: Boolean) {
    private var loaded = false
    private var shown = false

    fun load(request: AdRequest<*>, loaded: () -> Unit, failed: (BMError) -> Unit) {
        TestAd.load(request.auctionResult?.creativeId, loaded = {
            this.loaded = true
            loaded()
        }, failed = { failed(BMError(BMError.NO_FILL, "The request has no won auction")) })
    }

    fun canShow() = loaded && !shown

    fun show(events: TestAd.Events, failed: (BMError) -> Unit) {
        if (!canShow()) return failed(BMError(BMError.NOT_LOADED, "The ad is not loaded or already shown"))
        shown = true
        TestAd.show(context, "BidMachine", rewarded, events)
    }

    fun destroy() {
        loaded = false
    }
}
