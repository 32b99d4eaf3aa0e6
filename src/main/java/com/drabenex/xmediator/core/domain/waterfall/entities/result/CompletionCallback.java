/*
 * Callback with a single no-argument hook that signals completion.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result;

public interface CompletionCallback {
    void onComplete();
}
