/*
 * Maps a stack trace to a registered CrashInfo entry. It walks the frames in order, and for each
 * frame it scans the static AdNetworkRegistry.adNetworks list, testing the frame's class name
 * against every string in an entry's parameters set.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.Iterator;
import java.util.Set;

public final class CallerStackMatcher {
    public final NetworkRegistry registry;

    public CallerStackMatcher(AdNetworkRegistry adNetworkRegistry) {
        adNetworkRegistry.getClass();
        this.registry = adNetworkRegistry;
    }

    // Returns the first registered entry whose class-name patterns match a frame of the given stack trace.
    public final CrashInfo findMatchingEntry(StackTraceElement[] stackTraceArray) {
        // The frames form the outer loop, so the earliest matching frame decides the result. For
        // example, with frames [A, B], where entry X matches only B and entry Y matches only A, Y
        // is returned even if X comes first in the registry.
        for (StackTraceElement stackTraceElement : stackTraceArray) {
            ((AdNetworkRegistry) registry).getClass();
            Iterator it = AdNetworkRegistry.adNetworks.iterator();
            CrashInfo match = null;
            search:
            while (it.hasNext()) {
                CrashInfo crashInfo = (CrashInfo) it.next();

                Set set = crashInfo.parameters;
                // An entry with an empty pattern set can never match, so it is skipped.
                if (set != null && set.isEmpty()) {
                    continue;
                }
                Iterator it2 = set.iterator();
                while (it2.hasNext()) {
                    String str = (String) it2.next();
                    String className = stackTraceElement.getClassName();
                    className.getClass();
                    // The frame's class name is passed first and the pattern second, and the false
                    // flag is the third argument; the first hit ends the search for this frame.
                    if (kotlin.text.q_2.u(className, str, false)) {
                        match = crashInfo;
                        break search;
                    }
                }
            }
            if (match != null) {
                return match;
            }
        }
        // Reached when no frame matches, including when the stack trace array is empty.
        return null;
    }
}
