/*
 * Maps GDPR show-result reason ordinals to case numbers: NOT_COMPLIANT 1, NO_AGREEMENT_UPDATES 2,
 * AGREEMENT_ACCEPTED 3. Any other reason keeps 0.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.gdpr.MRGSGDRPShowResult;

public abstract class GdprReasonSwitchMap {
    public static final int[] $SwitchMap$games$my$mrgs$gdpr$MRGSGDRPShowResult$Reason;

    static {
        int[] map = new int[MRGSGDRPShowResult.Reason.values().length];
        // A NoSuchFieldError from a constant absent at runtime is swallowed, leaving its slot 0
        // instead of failing class initialization.
        try {
            map[MRGSGDRPShowResult.Reason.NOT_COMPLIANT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[MRGSGDRPShowResult.Reason.NO_AGREEMENT_UPDATES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[MRGSGDRPShowResult.Reason.AGREEMENT_ACCEPTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$games$my$mrgs$gdpr$MRGSGDRPShowResult$Reason = map;
    }
}
