/*
 * Singleton lookup that finds nothing: every key returns null, though a null key still throws from
 * the getClass check.
 */
package com.weldedor.android.xmediator.core.internal;

public final class NullRegistry implements ValueLookup {
    public static final NullRegistry INSTANCE = new NullRegistry();

    @Override
    public final RegistryEntry lookup(String str) {
        str.getClass();
        return null;
    }
}
