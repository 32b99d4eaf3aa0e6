/*
 * Attributes a throwable to a known ad network by matching stack frame class names against each
 * network's prefixes. classify searches the throwable, then its cause, and so on, frame by frame;
 * the first match it finds ends the search. The CrashContext it returns always carries the
 * original throwable and message, and it holds the matched network and frame only when something
 * matched.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.Iterator;
import java.util.Set;

import kotlin.Pair;

public final class ErrorClassifier {
    public final NetworkRegistry config;

    public ErrorClassifier(AdNetworkRegistry adNetworkRegistry) {
        this.config = adNetworkRegistry;
    }

    /**
     * Walks the cause chain and returns the first known network with a class-name prefix
     * matching a stack frame, or [CrashInfo.DEFAULT] when none matches.
     */
    public final CrashContext classify(Throwable th, String message) {
        Throwable current = th;
        Throwable cause;
        // Stops at the end of the chain, or when a throwable's cause equals the throwable just
        // examined, such as a cause that is the throwable itself.
        for (Throwable previous = null; current != null && !current.equals(previous); previous = current, current = cause) {
            StackTraceElement[] stackTrace = current.getStackTrace();
            int length = stackTrace.length;
            int i = 0;
            Pair pair;
            while (true) {
                if (i >= length) {
                    pair = null;
                    break;
                }
                StackTraceElement element = stackTrace[i];
                // Frames are tried in stack order, and for each frame the networks in registry
                // order, so an earlier frame beats a better network further down.
                Iterator it = AdNetworkRegistry.adNetworks.iterator();
                Object candidate;
                networks:
                while (true) {
                    if (!it.hasNext()) {
                        candidate = null;
                        break;
                    }
                    candidate = it.next();
                    Set prefixes = ((CrashInfo) candidate).parameters;
                    // A network with no prefixes can never match and is skipped.
                    if (prefixes.isEmpty()) {
                        continue;
                    }
                    Iterator it2 = prefixes.iterator();
                    while (it2.hasNext()) {
                        String prefix = (String) it2.next();
                        String className = element.getClassName();
                        // A hit ends the network scan and leaves candidate holding that network;
                        // if no network hits, candidate is null after the loop.
                        if (kotlin.text.q_2.u(className, prefix, false)) {
                            break networks;
                        }
                    }
                }
                CrashInfo match = (CrashInfo) candidate;
                if (match != null) {
                    // Keeps the frame as well, so the context shows which line matched.
                    pair = new Pair<>(match, element);
                    break;
                }
                i++;
            }
            if (pair != null) {
                return new CrashContext(th, message, (CrashInfo) pair.getFirst(), (StackTraceElement) pair.getSecond());
            }
            // No frame of this throwable matched, so the search moves to its cause.
            cause = current.getCause();
        }
        // Returned when no frame in the whole chain matched; the frame is null.
        return new CrashContext(th, message, CrashInfo.DEFAULT, null);
    }
}
