/*
 * Empty abstract base type for the subscription and trial events, restricted to library use.
 */
package app.events;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class BillingEvent {}
