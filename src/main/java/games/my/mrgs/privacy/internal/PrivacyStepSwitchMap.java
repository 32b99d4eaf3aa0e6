/*
 * Maps each privacy step ordinal to a case number: AGE_GATE 1, COPPA 2, GDPR 3, CMP 4, ATT 5.
 * Steps not listed keep 0.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyStep;

public abstract class PrivacyStepSwitchMap {
    public static final int[] $SwitchMap$games$my$mrgs$privacy$MRGSPrivacyStep;

    static {
        int[] map = new int[MRGSPrivacyStep.values().length];
        // Each entry sits in its own try, so a step constant missing at runtime leaves only that
        // slot 0 and the other entries are still filled.
        try {
            map[MRGSPrivacyStep.AGE_GATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[MRGSPrivacyStep.COPPA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[MRGSPrivacyStep.GDPR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[MRGSPrivacyStep.CMP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[MRGSPrivacyStep.ATT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$games$my$mrgs$privacy$MRGSPrivacyStep = map;
    }
}
