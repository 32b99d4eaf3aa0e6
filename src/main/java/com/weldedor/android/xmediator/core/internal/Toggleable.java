/*
 * Contract for a component that can be started, queried for activity and given a one-argument
 * listener; stop does nothing unless overridden.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function1;

public interface Toggleable {
    default void stop() {

    }

    boolean isActive();

    void setListener(Function1 listener);

    void start();
}
