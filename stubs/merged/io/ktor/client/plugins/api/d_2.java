/*
 * Stand-in for a merged helper class: the dispatcher of the MRGS HTTP client, which only counts
 * the asynchronous calls that are running.
 */
package io.ktor.client.plugins.api;

import java.util.concurrent.atomic.AtomicInteger;

public final class d_2 {
    public final AtomicInteger running = new AtomicInteger();

    /** A call has finished. */
    public void y(Runnable call) {
        running.decrementAndGet();
    }
}
