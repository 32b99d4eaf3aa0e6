/*
 * Writes log records to size-capped files, starting a new one once the current file reaches 64 KiB
 * (65,536 bytes). Finished files sit in a queue of three; when it is full, the oldest is moved to
 * an archive directory capped at forty, or deleted when archiving is off, the default. On
 * construction both directories are pruned to those caps before a timestamp-named file is opened
 * for appending.
 */
package games.my.mrgs.internal.logger;

import androidx.annotation.NonNull;
import comparators.FileComparator;

import filters.LogFileFilter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.ErrorManager;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

import util.StringUtils;

public final class RotatingFileHandler extends StreamHandler {
    private static final int BACKUP_NUM = 3;
    private static final int ARCHIVE_BACKUP_NUM = 40;

    public final String logDir;
    public final String archiveDir;
    public final int maxBytes;
    public boolean archiveEnabled = false;

    public File currentFile;
    public CountingOutputStream stream;

    /**
     * Capacities equal the caps; rotate polls before adding, so add stays within capacity.
     */
    public final LinkedBlockingQueue<File> currentFiles = new LinkedBlockingQueue<>(BACKUP_NUM);
    public final LinkedBlockingQueue<File> archivedFiles = new LinkedBlockingQueue<>(ARCHIVE_BACKUP_NUM);

    public RotatingFileHandler(@NonNull String logDir, @NonNull String archiveDir) throws IOException {
        if (logDir.length() < 1) throw new IllegalArgumentException();
        this.logDir = logDir;
        this.archiveDir = archiveDir;
        this.maxBytes = 64 * 1024;
        final File directory = new File(logDir);
        if (directory.exists() && directory.isDirectory()) {
            final File[] files = directory.listFiles(new LogFileFilter(3));
            if (files != null && files.length > 0) {
                Arrays.sort(files, new FileComparator(21));
            }
            if (files != null && files.length > 0) {
                final List<File> backups = new ArrayList<>(Math.min(files.length, BACKUP_NUM));
                // Walks backwards from the last sorted file, keeping the final three in sorted
                // order by inserting each at the front and deleting the rest; with five files,
                // indexes 2, 3 and 4 stay and 0 and 1 go.
                for (long i = files.length - 1, n = 0; i >= 0; i--, n++) {
                    if (n < BACKUP_NUM) {
                        backups.add(0, files[(int) i]);
                    } else {
                        StringUtils.deleteFile(files[(int) i]);
                    }
                }
                currentFiles.addAll(backups);
            }
        }

        final File archiveDirectory = new File(archiveDir);
        if (archiveDirectory.exists() && archiveDirectory.isDirectory()) {
            final File[] files = archiveDirectory.listFiles(new LogFileFilter(4));
            if (files != null && files.length > 0) {
                Arrays.sort(files, new FileComparator(21));
            }
            if (files != null && files.length > 0) {
                final List<File> backups = new ArrayList<>(Math.min(files.length, ARCHIVE_BACKUP_NUM));
                // Same pruning with the archive cap: of 45 files, the last 40 in sorted order
                // survive.
                for (long i = files.length - 1, n = 0; i >= 0; i--, n++) {
                    if (n < ARCHIVE_BACKUP_NUM) {
                        backups.add(0, files[(int) i]);
                    } else {
                        StringUtils.deleteFile(files[(int) i]);
                    }
                }
                archivedFiles.addAll(backups);
            }
        }

        currentFile = createLogFile(this.logDir);
        // Appending lets an existing same-named file be continued, with its length counted.
        openStream(currentFile, true);
    }

    @NonNull
    public static File createLogFile(@NonNull String dirPath) throws IOException {
        File directory = new File(dirPath);
        if (!directory.exists()) {
            //noinspection ResultOfMethodCallIgnored
            directory.mkdirs();
        }
        // The name is the current millisecond time plus .log, so two calls in the same millisecond
        // return the same file.
        String fileName = System.currentTimeMillis() + ".log";
        final File file = new File(directory, fileName);
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.createNewFile();
        }
        return file;
    }

    public final synchronized void rotate() {
        final Level savedLevel = getLevel();
        // With the level off, isLoggable rejects records while the stream is swapped; the saved
        // level is restored even if the swap fails.
        setLevel(Level.OFF);
        close();
        try {
            // Only when three finished files are queued is the oldest, at the head, archived or
            // deleted before the current file joins.
            if (currentFiles.size() >= BACKUP_NUM) {
                if (archiveEnabled) {
                    if (archivedFiles.size() >= ARCHIVE_BACKUP_NUM) {
                        StringUtils.deleteFile(archivedFiles.poll());
                    }
                    final File current = currentFiles.poll();
                    if (current != null) {
                        final File archived = StringUtils.moveFile(current, new File(archiveDir));
                        if (archived != null) archivedFiles.add(archived);
                    }
                } else {
                    StringUtils.deleteFile(currentFiles.poll());
                }
            }
            currentFiles.add(currentFile);
            currentFile = createLogFile(logDir);
            openStream(currentFile, false);
        } catch (final Exception exception) {
            reportError(null, exception, ErrorManager.OPEN_FAILURE);
        }
        setLevel(savedLevel);
    }

    public final void openStream(@NonNull File file, boolean append) throws FileNotFoundException {
        int size = 0;
        if (append) {
            // Seeding the count with the existing length makes appended content count toward the
            // limit.
            size = (int) file.length();
        }
        final FileOutputStream out = new FileOutputStream(file.toString(), append);
        BufferedOutputStream bufferedOut = new BufferedOutputStream(out);
        stream = new CountingOutputStream(bufferedOut, size);
        setOutputStream(stream);
    }

    @Override
    public final synchronized void publish(@NonNull final LogRecord record) {
        if (!isLoggable(record)) return;
        super.publish(record);
        // Flushing pushes text buffered in the handler's writer into the counting stream; without
        // it the count would lag and rotation would come late.
        flush();
        // Example: at 65,530 bytes, a 10-byte record makes 65,540, which is at least 65,536, so
        // the file rotates after it; a file can exceed the limit by one record.
        if (maxBytes > 0 && stream.count >= maxBytes) {
            rotate();
        }
    }
}
