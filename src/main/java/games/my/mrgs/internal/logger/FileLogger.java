/*
 * Sets up a dedicated java.util.logging logger whose rotating file handler writes under external
 * storage and archives into the app cache. Messages are published to that handler on one
 * background thread, so writes keep call order without blocking callers.
 */
package games.my.mrgs.internal.logger;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;


import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import util.StringUtils;

public final class FileLogger {
    @NonNull
    public final Logger logger;
    @NonNull
    public final RotatingFileHandler fileHandler;
    @NonNull
    public final ExecutorService executor;

    public FileLogger(@NonNull Context context) throws IOException {
        logger = Logger.getLogger("MRGSLogger");
        logger.setLevel(Level.ALL);
        executor = Executors.newSingleThreadExecutor(new app.measurement.NamedThreadFactory("MRGSLogger"));
        final String externalPath = StringUtils.getExternalPath(context) + "mrgservice/logs/";
        final String internalPath = context.getCacheDir() + File.separator + "mrgservice/logs/";
        fileHandler = new RotatingFileHandler(externalPath, internalPath);
        fileHandler.setFormatter(new MRGSFileLogger.LogFormatter());
        logger.addHandler(fileHandler);
        // Stops records sent through this logger from also reaching the root logger's handlers.
        logger.setUseParentHandlers(false);
    }

    public final void log(@NonNull final String message) {
        try {
            final MRGSFileLogger.MRGSLogRecord record = new MRGSFileLogger.MRGSLogRecord(java.util.logging.Level.INFO, message);
            // The record is built on the caller's thread, so its timestamp is the call time; only
            // the write is deferred, and it goes straight to the handler rather than through the
            // logger.
            executor.execute(() -> fileHandler.publish(record));
        } catch (Exception exception) {
            Log.e("MRGService", "Couldn't log message: " + message, exception);
        }
    }
}
