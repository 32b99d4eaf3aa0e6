/*
 * Maps a string value to a LookupResult through its single lookup method.
 */
package com.weldedor.android.xmediator.core.internal;

public interface ValueLookup {
    public LookupResult lookup(String value);
}
