/*
 * Adapts one stored target to several callback interfaces: each override casts target to the type
 * it needs and forwards there, so an instance works only through the overrides matching its target
 * and fails with ClassCastException elsewhere. The kind code picks the branch in accept and get;
 * the other overrides ignore it.
 */
package app.click

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.agreement.AgreementManager
import app.agreement.AgreementStatus
import app.agreement.Payload
import app.log.LogDispatcher
import app.message.MessageSupplier
import app.transport.Transport
import com.braviria.internal.m1_2
import com.google.common.collect.y_2
import com.tapjoy.TJCacheListener
import com.tapjoy.TJTaskHandler
import com.tapjoy.TapjoyConnectCore
import com.tapjoy.a0_2
import io.bidmachine.protobuf.sdk.LifecycleMetric
import io.bidmachine.protobuf.sdk.OverlapMetric

class DelegatingCallback : MessageSupplier, OnApplyWindowInsetsListener, TJTaskHandler, Transport, TJCacheListener {

    @JvmField
    val target: Any?
    @JvmField
    val kind: Int

    constructor(any: Any?, kind: Int) {
        this.target = any
        this.kind = kind
    }

    override fun accept(t: Any) {
        // Kind 5 records the payload in an AgreementStatus; any other kind hands it to target's a
        // method.
        if (kind == 5) {
            val activation = target as AgreementStatus
            val incoming = t as Payload
            val entry = AgreementManager(incoming.timestamp, LogDispatcher.createFrom(incoming.key, incoming.value))
            // The entry is kept before the cutoff check: with cutoff 100, a payload stamped 90 is
            // stored but not delivered.
            activation.entries.add(entry)
            val cutoff = activation.cutoffTime
            // -9223372036854775807 means no cutoff is set.
            if (cutoff == -9223372036854775807L || incoming.timestamp >= cutoff) {
                activation.deliver(entry)
            }
        } else {
            (target as y_2).a(t as Payload)
        }
    }

    override fun get(): Any? {
        // Only kind 0 yields the OverlapScope message; any other kind, not just 1, casts target to
        // LifecycleState.
        return if (kind != 0) {
            "Unsupported LifecycleState - ${(target as LifecycleMetric.LifecycleState).name}"
        } else {
            "Unsupported OverlapScope - ${(target as OverlapMetric.OverlapScope).name}"
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return m1_2.a(target as m1_2, view, insets)
    }

    override fun onCachingComplete(i: Int) {
        (target as a0_2).onCachingCompleted()
    }

    override fun onComplete(t: Any?) {
        (target as TapjoyConnectCore).a(t as String?)
    }
}
