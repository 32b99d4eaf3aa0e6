/*
 * A consent state that holds the exception of a failed step.
 */
package games.my.mrgs.privacy.internal

internal class PrivacyErrorState(val error: PrivacyExceptionImpl) : ConsentStateBase()
