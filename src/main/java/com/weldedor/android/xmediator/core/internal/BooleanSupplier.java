/*
 * A Function0 whose result is computed only when invoke() runs. The kind field chooses between the
 * unregister and register descriptions in InstanceCache2, and both receive the same source, flag
 * and callback.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class BooleanSupplier implements Function0 {
    public final int kind;
    public final AdapterInfo source;
    public final Boolean flag;
    public final InstanceCache2 callback;

    /**
     * The selector comes last in the argument list, after the three values that are forwarded.
     */
    public BooleanSupplier(AdapterInfo adapterInfo, Boolean bool, InstanceCache2 instanceCache2, int i) {
        this.kind = i;
        this.source = adapterInfo;
        this.flag = bool;
        this.callback = instanceCache2;
    }

    @Override
    public final Object invoke() {
        // kind 0 selects describeUnregister; every other value, such as 1 or 7, falls to
        // describeRegister.
        switch (kind) {
            case 0:
                Boolean bool = this.flag;
                InstanceCache2 instanceCache2 = this.callback;
                return InstanceCache2.describeUnregister(source, bool, instanceCache2);
            default:
                Boolean bool2 = this.flag;
                InstanceCache2 instanceCache22 = this.callback;
                return InstanceCache2.describeRegister(source, bool2, instanceCache22);
        }
    }

}
