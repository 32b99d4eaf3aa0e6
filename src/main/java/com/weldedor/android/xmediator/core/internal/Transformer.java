/*
 * Declares one transform that takes only a Continuation2 and returns an untyped Object.
 */
package com.weldedor.android.xmediator.core.internal;

import continuation.Continuation2;

public interface Transformer {
    Object transform(Continuation2 continuation2);
}
