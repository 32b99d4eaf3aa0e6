/*
 * Connects a LogFileHandler to a Logger, keeping current logs under the storage directory and
 * archived ones under the app cache directory, and writes messages on one background thread. log
 * captures the caller's thread in an MRGSLogRecord and queues handler.publish on the executor.
 * LogFormatter then turns each record into one line of time, thread name, thread id and message.
 */
package games.my.mrgs.internal.logger;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import util.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MRGSFileLogger implements LogSink {
    
    public final Logger logger = Logger.getLogger("MRGSLogger");
    
    /**
     * One worker thread runs every publish, so records reach the file in the order log queued
     * them.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new app.measurement.NamedThreadFactory("MRGSFileLogger"));
    
    
    @NonNull public final LogFileHandler handler;
    
    public MRGSFileLogger(@NonNull final Context context) throws Exception {
        
        logger.setLevel(Level.ALL);
        
        final String filesDirPath = StringUtils.getStorageDir(context) + "mrgservice/logs/";
        
        final File cacheDir = context.getCacheDir();
        final String cacheDirPath = cacheDir + File.separator + "mrgservice/logs/";
        
        handler = new LogFileHandler(filesDirPath, cacheDirPath);
        handler.setFormatter(new LogFormatter());
        
        logger.addHandler(handler);
        // Records logged through this Logger are not passed on to parent handlers.
        logger.setUseParentHandlers(false);
    }
    
    public final void log(final String message) {
        
        try {
            
            // The record is built on the caller's thread so it keeps that thread's id and name,
            // not the executor's.
            final MRGSLogRecord record = new MRGSLogRecord(Level.INFO, message);
            
            executor.execute(() -> handler.publish(record));
            
        } catch (final Exception e) {
            // If queuing fails, for example when the executor rejects the task, the message goes
            // to the Android log instead.
            Log.e("MRGService", "Couldn't log message: " + message, e);
        }
    }
    
    
    public static final class LogFormatter extends Formatter {
        
        /**
         * SimpleDateFormat holds mutable state; here it runs only inside the handler's
         * synchronized publish.
         */
        public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        
        @Override
        public final String format(final LogRecord record) {
            
            final Date date = new Date(record.getMillis());
            long threadId;
            String threadName;
            
            if (record instanceof MRGSLogRecord) {
                
                final MRGSLogRecord mrgsRecord = (MRGSLogRecord) record;
                threadId = mrgsRecord.threadId;
                threadName = mrgsRecord.threadName;
                
            } else {
                
                // For other record types the formatting thread is used, which under log is the
                // executor thread.
                final Thread currentThread = Thread.currentThread();
                threadId = currentThread.getId();
                threadName = currentThread.getName();
            }
            
            final StringBuffer buffer = new StringBuffer(1000);
            
            buffer.append(dateFormat.format(date));
            buffer.append(" ");
            // A line reads as the time, a space, then for example main(2), a colon, the message
            // and a newline.
            buffer.append(new StringBuffer(threadName).append("(").append(threadId).append(")").toString());
            buffer.append(": ");
            buffer.append(record.getMessage());
            buffer.append("\n");
            
            return buffer.toString();
        }
    }
    
    public static class MRGSLogRecord extends LogRecord {
        
        final long threadId;
        final String threadName;
        
        public MRGSLogRecord(final Level level, final String msg) {
            super(level, msg);
            
            final Thread thread = Thread.currentThread();
            
            threadId = thread.getId();
            threadName = thread.getName();
        }
    }
}
