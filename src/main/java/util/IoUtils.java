package util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies until end of stream, then flushes, and neither stream is closed.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        final byte[] buffer = new byte[1024];

        int read;
        do {
            Arrays.fill(buffer, (byte) 0);
            read = in.read(buffer);
            // A read of zero bytes writes nothing and the loop goes on.
            if (read > 0) {
                out.write(buffer, 0, read);
            }
        } while (read >= 0);

        out.flush();
    }

    public static String readString(InputStream stream) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        IoUtils.copy(new BufferedInputStream(stream), out);
        out.flush();

        final byte[] data = out.toByteArray();

        // The bytes are always decoded as UTF-8.
        return new String(data, Charset.forName("utf-8"));
    }

    public static byte[] readBytes(InputStream stream) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        copy(stream, out);
        return out.toByteArray();
    }
}
