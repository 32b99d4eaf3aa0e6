/*
 * Collects the text of one network log entry and writes it to the network reporter at most once.
 */
package com.braviria.internal;

import java.util.concurrent.atomic.AtomicBoolean;

public final class NetworkLogBuffer {
    public final StringBuilder messageBuilder = new StringBuilder();
    public final StringBuilder textBuffer = new StringBuilder();
    public final AtomicBoolean ready = new AtomicBoolean(false);
    public final AtomicBoolean flushed = new AtomicBoolean(false);

    // Logs the buffered text once; later calls do nothing.
    public final void flush() {
        // compareAndSet lets exactly one caller, across threads, pass this point.
        if (this.flushed.compareAndSet(false, true)) {
            // Surrounding whitespace is trimmed. A buffer holding only whitespace logs nothing but
            // still counts as flushed, so text added later is never written.
            String text = kotlin.text.StringsKt.trim(this.textBuffer).toString();
            if (text.length() > 0) {
                ErrorReporter.NETWORK.log(new TrimString(text));
            }
        }
    }
}
