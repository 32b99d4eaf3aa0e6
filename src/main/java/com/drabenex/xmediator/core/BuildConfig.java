package com.drabenex.xmediator.core;

/**
 * What the Android library build generates for the mediation SDK's core: its version, which the
 * Debugging Suite reads by reflection for the SDK's own row (the mediator x3m).
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "1.179.0";

    private BuildConfig() {
    }
}
