/*
 * Connects a callback-style Consumer to a coroutine. The received value is cast to ComplianceInfo
 * and used to resume the stored continuation.
 */
package games.my.mrgs.age.gate.internal;

import games.my.mrgs.gdpr.internal.ComplianceInfo;
import games.my.mrgs.utils.optional.Consumer;

public final class ContinuationConsumer implements Consumer {

    public final kotlin.coroutines.Continuation continuation;

    public ContinuationConsumer(kotlin.coroutines.Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void accept(Object o) {
        // A value of any other type throws ClassCastException before anything is resumed.
        ComplianceInfo complianceInfo = (ComplianceInfo) o;
        // A continuation may be resumed only once, so accept must not be called a second time.
        continuation.resumeWith(complianceInfo);
    }
}
