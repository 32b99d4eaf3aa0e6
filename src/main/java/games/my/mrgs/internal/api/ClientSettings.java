/*
 * Immutable snapshot of client settings copied once from a q9_2 builder. The interceptor list is
 * an unmodifiable view over the builder's ArrayList, so later changes to that list still show
 * through it. TaskRunnable calls the plugin after each run.
 */
package games.my.mrgs.internal.api;

import com.google.android.gms.internal.ads.q9_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ClientSettings {
    public final int priority;
    public final int maxAttempts;
    public final int backoffMillis;
    public final io.ktor.client.plugins.api.d_2 plugin;
    public final List interceptors;

    public ClientSettings(q9_2 builder) {
        this.priority = builder.c;
        this.maxAttempts = builder.d;
        this.backoffMillis = builder.e;
        this.plugin = (io.ktor.client.plugins.api.d_2) builder.b;
        this.interceptors = Collections.unmodifiableList((ArrayList) builder.f);
    }
}
