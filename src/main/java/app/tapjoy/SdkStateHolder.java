/*
 * TooltipPopup subclass that adds one StateHolder per instance.
 */
package app.tapjoy;

import app.login.TooltipPopup;

public final class SdkStateHolder extends TooltipPopup {
    public final StateHolder stateTracker = new StateHolder();
}
