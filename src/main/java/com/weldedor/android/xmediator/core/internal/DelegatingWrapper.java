/*
 * Keeps a settings source as its delegate and adds no behavior of its own.
 */
package com.weldedor.android.xmediator.core.internal;

public final class DelegatingWrapper implements SettingsWrapperBase {
    public final SettingsSource delegate;

    public DelegatingWrapper(SettingsSource settingsRepository) {
        this.delegate = settingsRepository;
    }
}
