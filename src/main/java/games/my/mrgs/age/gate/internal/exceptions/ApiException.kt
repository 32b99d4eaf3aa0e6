/*
 * Base exception that carries a numeric error code with its message.
 */
package games.my.mrgs.age.gate.internal.exceptions

internal open class ApiException(val errorCode: Int, message: String) : Exception(message)
