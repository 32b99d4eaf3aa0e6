/*
 * Forwards each write to a buffered stream and keeps a running byte total, which the rotating log
 * handler reads to decide when a file is full; the total starts from the constructor's seed.
 */
package games.my.mrgs.internal.logger;

import androidx.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {
    @NonNull
    public final BufferedOutputStream out;
    /**
     * Counts bytes handed to the buffer, not bytes flushed; a write that throws leaves it
     * unchanged because the increment comes after the call.
     */
    public int count;

    public CountingOutputStream(@NonNull BufferedOutputStream out, int count) {
        this.out = out;
        this.count = count;
    }

    @Override
    public final void close() throws IOException {
        out.close();
    }

    @Override
    public final void flush() throws IOException {
        out.flush();
    }

    @Override
    public final void write(int oneByte) throws IOException {
        out.write(oneByte);
        count++;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public final void write(byte[] buffer) throws IOException {
        out.write(buffer);
        count += buffer.length;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public final void write(byte[] buffer, int offset, int count) throws IOException {
        out.write(buffer, offset, count);
        // The parameter shadows the field, hence this.count.
        this.count += count;
    }
}
