/*
 * Holds the ad-type logger, the result provider and the initializer together, so all three can be
 * handed on as one immutable value.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.AdTypeLogger;

public final class AdTypeLoggingContext {
    public final AdTypeLogger logger;
    public final AdResultProvider request;
    public final SdkInitializer state;

    public AdTypeLoggingContext(AdTypeLogger logger, AdResultProvider request, SdkInitializer state) {
        this.logger = logger;
        this.request = request;
        this.state = state;
    }
}
