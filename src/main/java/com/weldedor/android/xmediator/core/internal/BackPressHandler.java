/*
 * Back-press callback created enabled, which takes the back press and only logs a warning under
 * the "IAFBackgroundActivity" name.
 */
package com.weldedor.android.xmediator.core.internal;

import androidx.activity.OnBackPressedCallback;

public final class BackPressHandler extends OnBackPressedCallback {
    public BackPressHandler() {
        super(true);
    }

    public static final String backPressedMessage() {
        return "#onBackPressed()";
    }

    @Override
    public void handleOnBackPressed() {
        AppLogger.warning("IAFBackgroundActivity", () -> backPressedMessage());
    }
}
