/*
 * Packs a PrivacyFlowRunner, an int, an AgeGateChecker2, a FlowContext and a terminating Function1
 * into a no-argument function, so the next flow step can be deferred and run later.
 */
package games.my.mrgs.privacy.internal;

import flow.FlowContext;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CmpEngineInvoker implements Function0 {
    public final PrivacyFlowRunner config;
    public final int handler;
    public final AgeGateChecker2 selection;
    public final FlowContext token;
    public final Function1 willTerminate;

    public CmpEngineInvoker(PrivacyFlowRunner privacyFlowRunner, int n, AgeGateChecker2 ageGateChecker2, FlowContext flowContext, Function1 function1) {
        this.config = privacyFlowRunner;
        this.handler = n;
        this.selection = ageGateChecker2;
        this.token = flowContext;
        this.willTerminate = function1;
    }

    @Override
    public Object invoke() {
        // Each invocation forwards the captured values unchanged to continueWithNext and returns
        // its result.
        return PrivacyFlowRunner.continueWithNext(this.config, this.handler, this.selection, this.token, this.willTerminate);
    }
}
