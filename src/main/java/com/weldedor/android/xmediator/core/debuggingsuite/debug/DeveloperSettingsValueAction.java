/*
 * Builds a developer settings status message from one stored value when invoked, with the index
 * deciding how the value is read. Index 0 expects a String country code, index 1 a Boolean test
 * device flag, and any other index a Throwable that is passed to describeFailure.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug;

import java.io.Serializable;

import com.weldedor.android.xmediator.core.internal.StringCombiner;

import kotlin.jvm.functions.Function0;

public final class DeveloperSettingsValueAction implements Function0 {
    public final int index;
    public final Serializable value;

    public DeveloperSettingsValueAction(int i, Serializable serializable) {
        this.index = i;
        this.value = serializable;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return StringCombiner.combine("Fake country code set: ", (String) this.value);
            case 1:
                // Concatenating the Boolean gives "true", "false", or "null" when no value was
                // stored, for example "Override test device set: true".
                return "Override test device set: " + ((Boolean) this.value);
            default:
                return DeveloperSettingsScreen.describeFailure((Throwable) this.value);
        }
    }
}
