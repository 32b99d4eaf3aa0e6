/*
 * Puts one of several message builders behind Function0. The index fixed at construction picks
 * which static helper invoke applies to the target. Index 4 returns the target itself, and any
 * index outside 0 to 5 uses the last branch.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class SwitchInvoker implements Function0 {

    public final int index;

    public final Object target;

    public SwitchInvoker(final Object target, final int index) {
            this.index = index;
            this.target = target;
        }

    @Override
    public final Object invoke() {
            switch (this.index) {
                case 0:
                    return PluginInitializationManager.pluginMessage(target);
                case 1:
                    return PluginInitializationManager.pluginStateMessage(target);
                case 2:
                    return PluginInitializer.notInitializablePluginMessage(target);
                case 3:
                    return MmpPluginBinder.describeInvalidPlugin(target);
                case 4:
                    return target;
                case 5:
                    return com.braviria.internal.A1.d(target);
                default:
                    return com.braviria.internal.A1.c(target);
            }
        }
}
