/*
 * Maps MRGSGDPRShowReason ordinals to the case numbers 1, 2 and 3, for INITIAL, VERSION_UPDATE and
 * PUBLISHER_UPDATE, so code can switch over that enum.
 */
package games.my.mrgs.gdpr.internal;

import games.my.mrgs.gdpr.MRGSGDPRShowReason;

public abstract class GdprShowReasonMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The array is sized by the enum's constant count, so any ordinal without a case keeps the
        // default 0.
        int[] mapping = new int[MRGSGDPRShowReason.values().length];
        try {
            // Each assignment has its own try block, so a NoSuchFieldError for one constant still
            // leaves the other slots filled.
            mapping[MRGSGDPRShowReason.INITIAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[MRGSGDPRShowReason.VERSION_UPDATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[MRGSGDPRShowReason.PUBLISHER_UPDATE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
