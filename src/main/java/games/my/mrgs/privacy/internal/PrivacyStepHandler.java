/*
 * Contract for one privacy step that exposes its MRGSPrivacyStep and a finished flag, plus
 * can-run, run and skip operations that each take an AgeGateChecker.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyStep;

import kotlin.jvm.functions.Function1;

public interface PrivacyStepHandler {

    MRGSPrivacyStep getStep();

    boolean canRunStep(AgeGateChecker ageGateChecker);

    boolean isFinished();

    void skipStep(AgeGateChecker ageGateChecker);

    void runStep(AgeGateChecker ageGateChecker, Function1 callback);
}
