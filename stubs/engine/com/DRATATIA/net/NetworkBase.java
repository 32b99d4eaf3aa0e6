// Stand-in for the game engine's network layer (the engine is absent). The engine asks it for
// requests, polls process() on its game thread, and hears each request's outcome through the
// report* calls. Upload streams are the engine's own: here a stream is a handle to bytes given
// to openStream.
package com.DRATATIA.net;

import java.util.HashMap;
import java.util.Map;

public abstract class NetworkBase {
    private static final Map<Long, byte[]> s_streams = new HashMap<>();
    private static final Map<Long, Integer> s_stream_offsets = new HashMap<>();
    private static long s_last_stream = 0;

    /** Seconds; 0 keeps the client's defaults. */
    protected long m_connect_timeout = 0;
    protected long m_transfer_timeout = 0;

    public abstract NetworkRequest httpGET(String url, long timeout);
    public abstract NetworkRequest httpPOST(String url, long timeout, byte[] data);
    public abstract NetworkRequest httpPOSTStream(String url, long timeout, long stream);
    public abstract NetworkRequest httpDownloadFile(String url, long timeout, String path);

    /** Called by the engine on its game thread to deliver what the requests reported. */
    public abstract void process();

    public void release() {
    }

    public void reportCompletedRequest(NetworkRequest request) {
        request.complete(null);
    }

    public void reportErrorRequest(NetworkRequest request) {
        request.complete(request.getError());
    }

    public static synchronized long openStream(byte[] data) {
        s_last_stream += 1;
        s_streams.put(s_last_stream, data);
        s_stream_offsets.put(s_last_stream, 0);
        return s_last_stream;
    }

    /** Copies up to size bytes of the stream into buffer; 0 at its end. */
    public static synchronized int readFromStream(long stream, byte[] buffer, int size) {
        byte[] data = s_streams.get(stream);
        if (data == null) return 0;
        int offset = s_stream_offsets.get(stream);
        int count = Math.min(size, data.length - offset);
        System.arraycopy(data, offset, buffer, 0, count);
        s_stream_offsets.put(stream, offset + count);
        return count;
    }

    public static synchronized void closeStream(long stream) {
        s_streams.remove(stream);
        s_stream_offsets.remove(stream);
    }
}
