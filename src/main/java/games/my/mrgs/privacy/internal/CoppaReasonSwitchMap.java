/*
 * Builds a table that maps each COPPA show-result reason ordinal to a case number from 1 to 5 in
 * the order listed, so a switch on the reason can use the int. Any reason not listed keeps 0.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.coppa.MRGSCOPPAShowResult;

public abstract class CoppaReasonSwitchMap {
    public static final int[] $SwitchMap$games$my$mrgs$coppa$MRGSCOPPAShowResult$Reason;

    static {
        int[] map = new int[MRGSCOPPAShowResult.Reason.values().length];
        // Each assignment is wrapped on its own, so a constant missing from the enum at runtime
        // raises NoSuchFieldError, which is ignored and leaves that slot 0.
        try {
            map[MRGSCOPPAShowResult.Reason.OUTSIDE_SCOPE_COPPA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            map[MRGSCOPPAShowResult.Reason.USER_OVERAGED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            map[MRGSCOPPAShowResult.Reason.AGREEMENT_ACCEPTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            map[MRGSCOPPAShowResult.Reason.NO_AGREEMENT_UPDATES.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            map[MRGSCOPPAShowResult.Reason.UNKNOWN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$games$my$mrgs$coppa$MRGSCOPPAShowResult$Reason = map;
    }
}
