/*
 * Request-scope callback that leaves the retry scope untouched.
 */
package games.my.mrgs.internal.api

internal object RetryRequestScopeNoOp : (RetryRequestScope) -> Unit {
    override fun invoke(
        _scope: RetryRequestScope
    ) = Unit // NO-OP
}
