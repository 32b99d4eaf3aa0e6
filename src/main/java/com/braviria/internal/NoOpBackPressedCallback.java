/*
 * Back-press callback with an empty handler.
 */
package com.braviria.internal;

import androidx.activity.OnBackPressedCallback;

// Swallows back presses while enabled.
public final class NoOpBackPressedCallback extends OnBackPressedCallback {
    public NoOpBackPressedCallback() {
        // Starts enabled, so it intercepts back presses from the moment it is added to a
        // dispatcher.
        super(true);
    }

    @Override
    public final void handleOnBackPressed() {
    }
}
