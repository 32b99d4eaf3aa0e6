/*
 * Starts an ad tracking session on the shared AdTrackingLinkManager with the stored context
 * whenever it is accepted; the Void argument is ignored.
 */
package games.my.mrgs.advertising.internal;

import android.content.Context;

import games.my.mrgs.utils.optional.Consumer;

public final class AdTrackingConsumer implements Consumer<Void> {

    public final Context ctx;

    public AdTrackingConsumer(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void accept(Void aVoid) {
        final AdTrackingLinkManager manager = AdTrackingLinkManager.Companion.getInstance();
        manager.startSession(ctx);
    }
}
