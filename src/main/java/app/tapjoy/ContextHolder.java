/*
 * Process-wide singleton holding an application context and a ConfigHelper.
 */
package app.tapjoy;

import android.content.Context;

public final class ContextHolder {
    public final ConfigHelper helper = new ConfigHelper();
    public static final ContextHolder instance = new ContextHolder();
    public Context context;
}
