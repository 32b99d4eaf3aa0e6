/*
 * Lookup tables that let a switch over MRGSAgeRangeLegalStatus or MRGSPlatform use small case
 * numbers instead of enum ordinals. Each array is indexed by ordinal and holds a case number
 * starting at 1. Slots that are not listed stay 0. Both tables are filled once, in the static
 * initializer, when the class is first used.
 */
package games.my.mrgs.age.gate.internal;

import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.age.gate.MRGSAgeRangeLegalStatus;

/**
 * Switch lookup tables for MRGSAgeRangeLegalStatus and MRGSPlatform ordinals.
 */
@SuppressWarnings("WeakerAccess")
public abstract class AgeGateStatusMappings {
    /**
     * For example, the entry at VERIFIED.ordinal() is 1 and the entry at EMPTY.ordinal() is 6.
     */
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        // The size comes from values(), so every ordinal of the enum is a valid index.
        int[] statuses = new int[MRGSAgeRangeLegalStatus.values().length];
        try {
            statuses[MRGSAgeRangeLegalStatus.VERIFIED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            statuses[MRGSAgeRangeLegalStatus.SUPERVISED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            statuses[MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_PENDING.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            statuses[MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_DENIED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            statuses[MRGSAgeRangeLegalStatus.UNKNOWN.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            statuses[MRGSAgeRangeLegalStatus.EMPTY.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$0 = statuses;
        // AMAZON maps to 1, ANDROID to 2 and SAMSUNG to 3. Any further MRGSPlatform constant reads
        // as 0.
        int[] platforms = new int[MRGSPlatform.values().length];
        try {
            platforms[MRGSPlatform.AMAZON.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            platforms[MRGSPlatform.ANDROID.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            platforms[MRGSPlatform.SAMSUNG.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$1 = platforms;
    }
}
