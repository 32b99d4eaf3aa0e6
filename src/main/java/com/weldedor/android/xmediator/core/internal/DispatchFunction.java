/*
 * Wraps one of five AdapterLoader3 static callbacks in a no-argument function that can go wherever
 * a Function0 is expected. The mode picks the callback, and the loader and waterfall resolution
 * info it uses are bound at construction.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class DispatchFunction implements Function0 {
    public final int mode;
    public final AdapterLoader3 owner;
    public final WaterfallInstanceResolutionInfo input;

    public DispatchFunction(AdapterLoader3 adapterLoader3, WaterfallInstanceResolutionInfo waterfallInstanceResolutionInfo, int mode) {
        this.mode = mode;
        this.owner = adapterLoader3;
        this.input = waterfallInstanceResolutionInfo;
    }

    @Override
    public final Object invoke() {
        // Modes 0 to 3 call describeLoad, onInitTimeoutLimit, onTimeout and onInitTimeout. Any
        // other value, including 4 or a negative number, falls to onLoadTimeout.
        switch (this.mode) {
            case 0:
                return AdapterLoader3.describeLoad(this.owner, this.input);
            case 1:
                return AdapterLoader3.onInitTimeoutLimit(this.owner, this.input);
            case 2:
                return AdapterLoader3.onTimeout(this.owner, this.input);
            case 3:
                return AdapterLoader3.onInitTimeout(this.owner, this.input);
            default:
                return AdapterLoader3.onLoadTimeout(this.owner, this.input);
        }
    }
}
