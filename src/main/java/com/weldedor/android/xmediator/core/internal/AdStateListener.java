/*
 * Contract with a state-change callback that takes an AdLoadedChangeListener, plus a separate
 * clear call.
 */
package com.weldedor.android.xmediator.core.internal;

import org.jetbrains.annotations.NotNull;

public interface AdStateListener {
    void clear();

    void onStateChanged(@NotNull AdLoadedChangeListener adLoadedChangeListener);
}
