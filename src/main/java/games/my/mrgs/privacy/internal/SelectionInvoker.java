/*
 * Wraps a Function1 and a PrivacyStepHandler as a no-argument function so a PrivacyFlowRunner emit
 * step can be deferred; type 0 calls emitDeclined, any other value emitRestricted, each returning
 * the step's result.
 */
package games.my.mrgs.privacy.internal;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SelectionInvoker implements Function0 {
    // Selects which flow runner step is invoked.
    public final int type;
    public final Function1 owner;
    public final PrivacyStepHandler selection;

    public SelectionInvoker(Function1 function1, PrivacyStepHandler privacyStepHandler, int n) {
        this.type = n;
        this.owner = function1;
        this.selection = privacyStepHandler;
    }

    @Override
    public Object invoke() {
        switch (this.type) {
            case 0: {
                return PrivacyFlowRunner.emitDeclined(this.owner, this.selection);
            }
            default: {
                return PrivacyFlowRunner.emitRestricted(this.owner, this.selection);
            }
        }
    }
}
