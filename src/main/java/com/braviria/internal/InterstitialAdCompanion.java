package com.braviria.internal;

/**
 * Companion holder for InterstitialAdImpl. It has no members.
 */
public final class InterstitialAdCompanion {
}
