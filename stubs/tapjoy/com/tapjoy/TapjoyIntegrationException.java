// Stand-in for the Tapjoy SDK's integration exception: the app is set up wrongly.
package com.tapjoy;

public class TapjoyIntegrationException extends TapjoyException {
    public TapjoyIntegrationException(String message) {
        super(message);
    }
}
