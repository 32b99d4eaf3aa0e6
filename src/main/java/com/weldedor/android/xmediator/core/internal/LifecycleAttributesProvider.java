/*
 * Reports app lifecycle attributes. getAttributes uses the pressure level only for a null check,
 * reads a shared lifecycle's current state and returns two entries, app visibility and lifecycle
 * status, with lowercase values. init and close do nothing.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Application;

import androidx.lifecycle.Lifecycle;

import java.util.Locale;
import java.util.Map;

import kotlin.Pair;

public final class LifecycleAttributesProvider implements MemoryMonitor {
    @Override
    public final void init(Application application) {
    }

    @Override
    public final void close() {
    }

    @Override
    public final Map getAttributes(MemoryPressureLevel level) {
        level.getClass();
        Lifecycle.State currentState = androidx.lifecycle.i0_2.i.f.d;
        currentState.getClass();
        Lifecycle.State resumed = Lifecycle.State.RESUMED;
        AppVisibility visibility = currentState.isAtLeast(resumed) ? AppVisibility.FOREGROUND : AppVisibility.BACKGROUND;
        // States map by threshold: RESUMED or above gives resumed, STARTED paused, CREATED
        // created, and anything lower unknown. Visibility is foreground only at RESUMED, so a
        // STARTED state counts as background.
        LifecycleStatus status = currentState.isAtLeast(resumed) ? LifecycleStatus.RESUMED
                : currentState.isAtLeast(Lifecycle.State.STARTED) ? LifecycleStatus.PAUSED
                : currentState.isAtLeast(Lifecycle.State.CREATED) ? LifecycleStatus.CREATED : LifecycleStatus.UNKNOWN;
        EventCategory category = EventCategory.CONNECTION_TYPE;
        Pair[] pairs = new Pair[2];
        Locale locale = Locale.US;
        String visibilityKey = LocalizedKeyFormatter.toKey(locale, "LIFECYCLE_APP_VISIBILITY", locale);
        String visibilityName = visibility.name();
        locale.getClass();
        // Locale.US keeps lowercasing the same whatever the device language is, so FOREGROUND
        // becomes foreground even under a Turkish locale.
        String visibilityValue = visibilityName.toLowerCase(locale);
        visibilityValue.getClass();
        pairs[0] = new Pair<>(visibilityKey, visibilityValue);
        String statusKey = LocalizedKeyFormatter.toKey(locale, "LIFECYCLE_STATUS", locale);
        String statusValue = status.name().toLowerCase(locale);
        statusValue.getClass();
        pairs[1] = new Pair<>(statusKey, statusValue);
        return kotlin.collections.r0_2.i(pairs);
    }
}
