/*
 * Holds one process-wide atomic flag, false at start, marking initialization.
 */
package io.bidmachine;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("WeakerAccess")
public abstract class InitFlags {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);
}
