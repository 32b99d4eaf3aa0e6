/*
 * Handles two developer settings callbacks that take two arguments, as a Kotlin Function2 whose
 * meaning depends on index. Index 0 treats the target as the screen, starts the scroll work for
 * the given View and returns Unit. Any other index treats the target as a Function0 and passes it,
 * the View and a String to onSettingViewClick.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.c0_2;

public final class DeveloperSettingsScrollAction implements Function2 {
    /**
     * Held as Object because its type depends on index: a DeveloperSettingsScreen for 0 and a
     * Function0 otherwise. A mismatch fails with ClassCastException inside invoke.
     */
    public final Object target;
    public final int index;

    public DeveloperSettingsScrollAction(Object obj, int i) {
        this.index = i;
        this.target = obj;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.index) {
            case 0:
                // Runs the scroll coroutine for the given view
                c0_2.I(new DeveloperSettingsScreen$setupScrollView$8$1$1$1((DeveloperSettingsScreen) this.target, (View) obj, null));
                return Unit.INSTANCE;
            default:
                return DeveloperSettingsScreenKt.onSettingViewClick((Function0) this.target, (View) obj, (String) obj2);
        }
    }
}
