/*
 * A privacy result that carries the AgeGateFailure that ended the age gate.
 */
package games.my.mrgs.privacy.internal

internal class AgeGateFailureState(val failure: AgeGateFailure) : PrivacyResultBase()
