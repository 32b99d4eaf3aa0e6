/*
 * Trims cache files on one background thread per instance and leaves the limits and the choice of
 * files to subclasses. deleteAsync submits a CleanTask, whose call goes through runDelete to
 * deleteAndTrim. In directory mode that method lists the given file's children; otherwise it
 * touches the file and lists its parent directory. Either way it passes the list to the subclass's
 * trim.
 */
package com.bytedance.sdk.openadsdk.cache;

import com.bytedance.sdk.component.utils.FileUtils;
import com.bytedance.sdk.openadsdk.monitor.ExceptionReporter;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FileCleaner {
    // When true, the children of the given file are trimmed; otherwise the files of its parent directory.
    protected boolean directoryMode = false;
    /**
     * Single-threaded, so submitted clean tasks run one at a time in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public abstract boolean isWithinLimit(long totalLength, int count);

    public abstract boolean isWithinLimitAfterDelete(File file, long totalLength, int count);

    public abstract void trim(List<File> list);

    private void deleteAndTrim(File file) throws IOException {
        if (this.directoryMode) {
            List<File> files = FileUtils.listFiles(file);
            files.toString();
            trim(files);
            return;
        }
        try {
            // A touch failure is only reported; trimming of the parent directory still proceeds.
            FileUtils.touch(file);
        } catch (Throwable th) {
            ExceptionReporter.report(th, "", "", "", 60);
        }
        trim(FileUtils.listFiles(file.getParentFile()));
    }

    public class CleanTask implements Callable<Void> {
        private final File file;

        @Override
        public Void call() throws Exception {
            return doDelete();
        }

        private CleanTask(File file) {
            this.file = file;
        }

        public Void doDelete() throws Exception {
            FileCleaner.runDelete(FileCleaner.this, this.file);
            return null;
        }
    }

    /**
     * Returns 0 for an empty list; lengths are read at call time.
     */
    public long totalLength(List<File> list) {
        long length = 0;
        for (File file : list) {
            length += file.length();
        }
        return length;
    }

    public static void runDelete(FileCleaner fileCleaner, File file) throws IOException {
        fileCleaner.deleteAndTrim(file);
    }

    public void deleteAsync(File file) throws IOException {
        // The returned Future is discarded, so exceptions thrown inside the task never reach the
        // caller.
        this.executor.submit(new CleanTask(file));
    }
}
