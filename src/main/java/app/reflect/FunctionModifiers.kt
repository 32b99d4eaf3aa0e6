package app.reflect

import functional.FunctionType

/**
 * Adds function-only modifier flags on top of callable elements.
 */
interface FunctionModifiers<out R> : CallableElement<R>, FunctionType<R> {
    val isInfix: Boolean

    val isInline: Boolean

    /**
     * Whether this function is marked with the `external` modifier.
     */
    val isExternal: Boolean

    val isOperator: Boolean

    override val isSuspend: Boolean
}
