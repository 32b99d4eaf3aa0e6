/*
 * Wraps an age gate failure, exposed as failure, as a ConsentHistoryBase subtype.
 */
package games.my.mrgs.privacy.internal

internal class AgeGateFailureError(error: PrivacyExceptionImpl, val failure: AgeGateFailure) : ConsentHistoryBase()
