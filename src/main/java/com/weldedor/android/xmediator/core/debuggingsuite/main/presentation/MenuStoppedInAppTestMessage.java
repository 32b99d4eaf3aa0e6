/*
 * Supplies the constant log message recorded when the in-app test is stopped from the menu. invoke
 * builds no new text.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.main.presentation;

import kotlin.jvm.functions.Function0;

public final class MenuStoppedInAppTestMessage implements Function0 {
    public MenuStoppedInAppTestMessage() {
    }

    @Override
    public final Object invoke() {
        return "Menu - Stopped In-App Test";
    }
}
