/*
 * Compresses request bodies with gzip and decompresses a response only when the server marks it
 * gzip-encoded, returning other responses untouched. Both methods close their streams through
 * Closer's quiet helpers in finally blocks.
 */
package network.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class GzipBodyConverter extends BodyConverter {

    @Override
    public final byte[] decodeBody(URLConnection urlConnection, byte[] responseData) throws IOException {
        // The match is exact and case-sensitive; a missing header gives null, which fails it, so
        // the raw bytes come back.
        if ("gzip".equals(urlConnection.getContentEncoding())) {
            ByteArrayOutputStream byteStream = null;
            GZIPInputStream gzip = null;
            ByteArrayInputStream bytes = null;
            try {
                byteStream = new ByteArrayOutputStream();
                bytes = new ByteArrayInputStream(responseData);
                gzip = new GZIPInputStream(bytes);

                byte[] buf = new byte[1024];
                int biteCount;
                // Reads 1024-byte chunks until end of stream; a corrupt or truncated body throws
                // IOException after the finally cleanup.
                while ((biteCount = gzip.read(buf)) != -1) {
                    byteStream.write(buf, 0, biteCount);
                }
                return byteStream.toByteArray();
            } finally {
                Closer.flushQuietly(byteStream);
                Closer.closeQuietly(byteStream);
                Closer.closeQuietly(bytes);
                Closer.closeQuietly(gzip);
            }
        }

        return responseData;
    }

    @Override
    public final byte[] encodeBody(byte[] requestData) throws IOException {
        ByteArrayOutputStream result = null;
        GZIPOutputStream output = null;
        try {
            result = new ByteArrayOutputStream();
            output = new GZIPOutputStream(result);
            output.write(requestData);
            // The gzip stream must be closed before toByteArray, because closing writes the
            // trailer that completes the compressed data.
            Closer.closeQuietly(output);
            // already closed, so the cleanup below skips it
            output = null;
            return result.toByteArray();
        } finally {
            Closer.flushQuietly(result);
            Closer.closeQuietly(result);

            Closer.flushQuietly(output);
            Closer.closeQuietly(output);
        }
    }
}
