/*
 * Stand-in for a merged helper class: the form that the MRGS HTTP client creates, kind 1, which
 * waits for the response code of a connection.
 */
package androidx.work.impl.utils;

import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

public final class b_2 implements Callable<Integer> {
    private final HttpURLConnection connection;

    public b_2(HttpURLConnection connection, int kind) {
        this.connection = connection;
    }

    @Override
    public Integer call() throws Exception {
        return connection.getResponseCode();
    }
}
