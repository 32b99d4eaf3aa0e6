/*
 * Stateless StepOutcomeBase marker exposed through the shared INSTANCE object.
 */
package games.my.mrgs.privacy.internal;

public final class ProceedOutcome extends StepOutcomeBase {

    public static final ProceedOutcome INSTANCE = new ProceedOutcome();
}
