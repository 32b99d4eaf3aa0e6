/*
 * Network initialization callback tied to an AdConfigHolder through a weak reference, so it does
 * nothing once the holder has been collected. On success it logs the adapter's versions. It then
 * finishes the header-bidding initialization event for header-bidding adapters or clears that
 * event for others, and removes the holder from the pending set. On failure it hands the error to
 * the holder.
 */
package io.bidmachine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import tracking.EventParams;
import tracking.EventTracker;
import network.http.Log2;

public final class SdkInitializer implements InternalNetworkInitializationCallback {

    public final WeakReference<AdConfigHolder> holderRef;

    public SdkInitializer(AdConfigHolder holder) {
        this.holderRef = new WeakReference<>(holder);
    }

    @Override
    public void onSuccess(@NonNull NetworkAdapter adapter) {
        AdConfigHolder holder = this.holderRef.get();
        if (holder != null) {
            EventTracker tracker = holder.tracker;
            String tag = holder.networkName;
            Log2.logDebugWith(tag, new LazyLogSupplier(adapter, 2));
            if (adapter instanceof HeaderBiddingAdapter) {
                TrackEventType trackEventType = TrackEventType.HeaderBiddingNetworkInitialize;
                EventParams data = new EventParams();
                data.networkName = tag;
                tracker.eventFinish(trackEventType, null, data, null);
            } else {
                tracker.clearEvent(TrackEventType.HeaderBiddingNetworkInitialize);
            }
            // Removal happens only on success; a failed holder is left in pendingHolders by this
            // callback.
            AdConfigHolder.pendingHolders.remove(holder);
        }
    }

    @Override
    public void onFail(@Nullable NetworkAdapter adapter, String error) {
        AdConfigHolder holder = this.holderRef.get();
        if (holder != null) {
            holder.onInitFailed(error);
        }
    }
}
