/*
 * Maps each CMP engine selection ordinal to a switch case number: NONE 1, DIDOMI 2, UMP 3, AUTO 4;
 * an ordinal left unset stays 0.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyCmpEngineSelection;

public abstract class CmpEngineSelectionSwitchMap {
    public static final int[] $SwitchMap$games$my$mrgs$privacy$MRGSPrivacyCmpEngineSelection;

    static {
        // Sized by the enum's constant count at run time, so every ordinal indexes within bounds.
        int[] values = new int[MRGSPrivacyCmpEngineSelection.values().length];
        try {
            // A constant missing at run time raises NoSuchFieldError, which is swallowed so the
            // table still builds.
            values[MRGSPrivacyCmpEngineSelection.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            values[MRGSPrivacyCmpEngineSelection.DIDOMI.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            values[MRGSPrivacyCmpEngineSelection.UMP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            values[MRGSPrivacyCmpEngineSelection.AUTO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$games$my$mrgs$privacy$MRGSPrivacyCmpEngineSelection = values;
    }
}
