/*
 * Marker interface with no members; implementing it adds no behavior.
 */
package com.weldedor.android.xmediator.core.internal;

public interface SettingsWrapperBase {
}
