/*
 * Companion class with no members, held as RewardedAdImpl.Companion.
 */
package com.braviria.internal;

public final class RewardedAdCompanion {
}
