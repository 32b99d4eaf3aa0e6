/*
 * Wraps an initializer value as a no-argument function so a PrivacyFlowRunner step can be
 * deferred; type 0 calls emitDelegate, any other value calls resumeOnTimeout, each receiving the
 * initializer and returning its result.
 */
package games.my.mrgs.privacy.internal;

import kotlin.jvm.functions.Function0;

public final class IronSourceInitInvoker implements Function0 {
    // Selects which flow runner step is invoked.
    public final int type;
    public final com.drabenex.xmediator.mediation.ironsource.init.a_2 initializer;

    public IronSourceInitInvoker(com.drabenex.xmediator.mediation.ironsource.init.a_2 initializer, int type) {
        this.type = type;
        this.initializer = initializer;
    }

    @Override
    public Object invoke() {
        switch (this.type) {
            case 0:
                return PrivacyFlowRunner.emitDelegate(this.initializer);
            default:
                return PrivacyFlowRunner.resumeOnTimeout(this.initializer);
        }
    }
}
