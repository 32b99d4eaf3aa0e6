/*
 * Empty marker type: HttpCall implements it, and InterceptorChain holds the call through it.
 */
package net.jalvovia;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface Interceptor {
}
