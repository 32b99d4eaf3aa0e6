/*
 * Maps each age-range legal status ordinal to a case number for switch dispatch: SUPERVISED to 1,
 * SUPERVISED_APPROVAL_PENDING to 2, SUPERVISED_APPROVAL_DENIED to 3, any other ordinal 0.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.age.gate.MRGSAgeRangeLegalStatus;

public abstract class AgeRangeStatusSwitchMap {
    public static final int[] $SwitchMap$games$my$mrgs$age$gate$MRGSAgeRangeLegalStatus;

    static {
        int[] values = new int[MRGSAgeRangeLegalStatus.values().length];
        // Catching NoSuchFieldError leaves a slot at 0 when a constant is absent at run time, so
        // class loading still succeeds.
        try {
            values[MRGSAgeRangeLegalStatus.SUPERVISED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            values[MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_PENDING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            values[MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_DENIED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$games$my$mrgs$age$gate$MRGSAgeRangeLegalStatus = values;
    }
}
