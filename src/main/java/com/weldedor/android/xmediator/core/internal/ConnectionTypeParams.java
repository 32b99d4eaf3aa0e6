package com.weldedor.android.xmediator.core.internal;

import java.util.Locale;
import java.util.Map;

/**
 * Builds a Map for a connection type. The key is CONNECTION_TYPE formatted with Locale.US, and the
 * value is the constant's name lowercased in Locale.US.
 */
public abstract class ConnectionTypeParams {
    public static final Map connectionTypeParams(ConnectionType connectionType) {
        ConnectionTypeKey formatter = ConnectionTypeKey.CONNECTION_TYPE;
        Locale locale = Locale.US;
        String key = LocalizedKeyFormatter.format(locale, "CONNECTION_TYPE", locale);
        String value = connectionType.name().toLowerCase(locale);
        return com.applovin.impl.a9_2.u(key, value);
    }
}
