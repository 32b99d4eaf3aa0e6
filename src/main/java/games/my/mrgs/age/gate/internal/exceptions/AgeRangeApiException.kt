/*
 * Thrown when the age range provider reports a non-success response status.
 */
package games.my.mrgs.age.gate.internal.exceptions

internal class AgeRangeApiException(errorCode: Int, message: String) : ApiException(errorCode, message)
