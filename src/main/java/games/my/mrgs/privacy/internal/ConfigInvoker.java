/*
 * Wraps an AdRequestDecorator as a no-argument function so either of two of its static steps can
 * be deferred; invoker 0 calls resumeScheduledOnce, any other value calls startRequestFlow, and
 * the step's result is returned.
 */
package games.my.mrgs.privacy.internal;

import kotlin.jvm.functions.Function0;

public final class ConfigInvoker implements Function0 {
    // Selects which decorator step is invoked.
    public final int invoker;
    public final AdRequestDecorator config;

    public ConfigInvoker(AdRequestDecorator adRequestDecorator, int n) {
        this.invoker = n;
        this.config = adRequestDecorator;
    }

    @Override
    public Object invoke() {
        switch (this.invoker) {
            case 0: {
                return AdRequestDecorator.resumeScheduledOnce(this.config);
            }
            default: {
                return AdRequestDecorator.startRequestFlow(this.config);
            }
        }
    }
}
