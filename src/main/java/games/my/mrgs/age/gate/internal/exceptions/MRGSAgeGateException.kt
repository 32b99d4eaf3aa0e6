/*
 * Public exception with an integer error type that only internal code can construct.
 */
package games.my.mrgs.age.gate.internal.exceptions

public class MRGSAgeGateException internal constructor(public val errorType: Int, message: String) : Exception(message)
