/*
 * Purchase event under the "custom" label that only carries a raw payload string; createRequest
 * always throws, so it cannot become a receipt-check request.
 */
package app.analytics;

import games.my.mrgs.MRGSPurchaseEvent;
import games.my.mrgs.internal.RequestTemplate;

public final class CustomPurchaseEvent extends MRGSPurchaseEvent {
    public final String payload;

    public CustomPurchaseEvent(String payload) {
        super("custom");
        this.payload = payload;
    }

    @Override
    public final RequestTemplate createRequest() {
        throw new IllegalArgumentException("CustomPurchaseEvent can't converted to MRGSRequest.");
    }

}
