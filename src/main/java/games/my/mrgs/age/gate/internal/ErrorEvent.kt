/*
 * Builds an Event with a fixed eventId and eventNumber that carries the given error code, text and
 * domain.
 */
package games.my.mrgs.age.gate.internal

@Suppress("unused")
internal class ErrorEvent constructor(
    domain: String,
    errorCode: Int,
    errorText: String,
) : Event(
    eventId = 21,
    eventNumber = 300,
    errorCode = errorCode,
    errorText = errorText,
    domain = domain
)
