/*
 * Contract for reacting to an AdOpportunityEvent, declared in the Java shape of a Kotlin suspend
 * function: it takes a trailing Continuation and returns Object.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.AdOpportunityEvent;

import kotlin.coroutines.Continuation;

public interface AdOpportunityEventHandler {
    Object handleOpportunity(AdOpportunityEvent adOpportunityEvent, Continuation continuation);
}
