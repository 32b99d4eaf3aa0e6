/*
 * Stand-in for a merged helper class: the builder of the MRGS HTTP client settings (dispatcher in
 * b, connect, write and read timeouts in milliseconds in c, d and e, the clients in f).
 */
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.ktor.client.plugins.api.d_2;

public final class q9_2 {
    public Object b = new d_2();
    public int c = 10_000;
    public int d = 10_000;
    public int e = 10_000;
    public final ArrayList<Object> f = new ArrayList<>();

    public void a(Object client) {
        f.add(client);
    }

    /** Connect timeout. */
    public void b(long value, TimeUnit unit) {
        c = (int) unit.toMillis(value);
    }

    /** Read timeout. */
    public void e(long value, TimeUnit unit) {
        e = (int) unit.toMillis(value);
    }
}
