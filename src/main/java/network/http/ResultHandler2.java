/*
 * Per-request hooks around a URLConnection: subclasses set headers, supply body bytes that may be
 * null, and turn response bytes into a success result.
 */
package network.http;

import androidx.annotation.Nullable;

import java.net.URLConnection;

public abstract class ResultHandler2 {

    /**
     * Optional hook that does nothing unless overridden.
     */
    public void prepareRequest(AdapterInfo adapterInfo, URLConnection urlConnection) {
    }

    public abstract void prepareHeaders(AdapterInfo adapterInfo, URLConnection urlConnection);

    @Nullable
    public abstract byte[] obtainData(AdapterInfo adapterInfo, URLConnection urlConnection, @Nullable Object payload) throws Exception;

    public abstract Object createSuccessResult(AdapterInfo adapterInfo, URLConnection urlConnection, byte[] data) throws Exception;

    /**
     * Returns null unless a subclass builds a failure result.
     */
    public Object createFailResult(AdapterInfo adapterInfo, URLConnection urlConnection, byte[] data) throws Exception {
        return null;
    }
}
