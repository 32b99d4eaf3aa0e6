/*
 * Stateless StepOutcomeBase marker exposed through the shared INSTANCE object.
 */
package games.my.mrgs.privacy.internal;

public final class SkipOutcome extends StepOutcomeBase {

    public static final SkipOutcome INSTANCE = new SkipOutcome();
}
