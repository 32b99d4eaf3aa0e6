/*
 * Defers a message built from a key string and InitSettings until invoke runs. Index 0 asks
 * Initializer for its retry text, and any other index asks InitialSetupCoroutine for its setup
 * text.
 */
package com.drabenex.xmediator.core.domain.initialization;

import com.drabenex.xmediator.core.api.entities.InitSettings;

import kotlin.jvm.functions.Function0;

// Lazily builds a log message; index selects which one.
public final class InitSettingsCallback implements Function0 {
    public final int index;
    public final InitSettings settings;
    public final String key;

    /**
     * Arguments arrive as key, settings, index, and both values reach the builders unchanged.
     */
    public InitSettingsCallback(String str, InitSettings initSettings, int i) {
        this.index = i;
        this.key = str;
        this.settings = initSettings;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        InitSettings initSettings = this.settings;
        String str = this.key;
        switch (i) {
            case 0:
                return Initializer.retryInitMessage(str, initSettings);
            default:
                return InitialSetupCoroutine.setupMessage(str, initSettings);
        }
    }
}
