/*
 * Writes log records to size-limited files in one directory and starts a new file, named by the
 * current time, once the current one reaches the byte limit. The constructor prunes the files
 * already on disk, keeps the newest in two bounded queues, and opens a file. publish then writes
 * each record through a byte-counting stream and calls rotate when the count reaches the limit. On
 * rotation the oldest recent file is deleted or, when archiving is on, moved into the archive
 * directory, whose queue is capped in the same way.
 */
package games.my.mrgs.internal.logger;


import comparators.FileComparator;
import filters.LogFileFilter;
import util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.ErrorManager;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

public final class LogFileHandler extends StreamHandler
{
    private static final int DEFAULT_MAX_SIZE = 65536;
    private static final int MAX_FILES = 3;
    private static final int MAX_ARCHIVED_FILES = 40;
    public static final int INDEX_ZERO = 0;
    public final String directory;
    public final String archiveDirectory;
    public final int maxBytes;
    /**
     * Replaced on every openOutputStream call; publish reads its count to decide when to rotate.
     */
    public CountingOutputStream countingStream;
    /**
     * False unless a caller sets it, in which case rotate deletes the oldest recent file instead
     * of moving it to the archive directory.
     */
    public boolean archiveEnabled = false;
    public File currentFile;
    /**
     * The oldest file is at the head. Capacity is MAX_FILES, so add on a full queue throws
     * IllegalStateException, which is why rotate polls before it adds.
     */
    public final LinkedBlockingQueue<File> recentFiles = new LinkedBlockingQueue<File>(MAX_FILES);
    public final LinkedBlockingQueue<File> archivedFiles = new LinkedBlockingQueue<File>(MAX_ARCHIVED_FILES);
    
    public LogFileHandler(final String directory, final String archiveDirectory) throws IOException, SecurityException {
        
        // Only the main directory is checked for emptiness; archiveDirectory gets no such check.
        if (directory.length() < 1) {
            throw new IllegalArgumentException();
        }
        
        this.directory = directory;
        this.archiveDirectory = archiveDirectory;
        maxBytes = DEFAULT_MAX_SIZE;
        
        final File dir = new File(directory);
        if (dir.exists() && dir.isDirectory()) {
            
            File[] matchingFiles = dir.listFiles(new LogFileFilter(1));
            
            if (matchingFiles != null && matchingFiles.length > 0) {
                Arrays.sort(matchingFiles, new FileComparator(11));
            }
            
            if (matchingFiles != null && matchingFiles.length > 0) {
                
                final List<File> firstFiles = new ArrayList<File>(Math.min(matchingFiles.length, MAX_FILES));
                
                // Walks back from the end of the sorted array, keeping the last MAX_FILES entries
                // in sorted order by inserting each at the front, and deleting the rest. With five
                // files a to e, e, d and c are kept as [c, d, e] while b and a are deleted.
                long index = matchingFiles.length - 1;
                long count = INDEX_ZERO;
                
                while (index >= INDEX_ZERO) {
                    
                    if (count < MAX_FILES) {
                        
                        firstFiles.add(INDEX_ZERO, matchingFiles[(int) index]);
                        
                    } else {
                        
                        StringUtils.deleteFile(matchingFiles[(int) index]);
                    }
                    
                    index--;
                    count++;
                }
                
                // The list holds at most MAX_FILES entries, so it always fits the queue's
                // capacity.
                recentFiles.addAll(firstFiles);
            }
        }
        
        final File outputDir = new File(archiveDirectory);
        if (outputDir.exists() && outputDir.isDirectory()) {
            
            File[] matchingFiles = outputDir.listFiles(new LogFileFilter(3));
            
            if (matchingFiles != null && matchingFiles.length > 0) {
                Arrays.sort(matchingFiles, new FileComparator(11));
            }
            
            if (matchingFiles != null && matchingFiles.length > 0) {
                
                final List<File> firstFiles = new ArrayList<File>(Math.min(matchingFiles.length, MAX_ARCHIVED_FILES));
                
                // Same pruning as above, but up to MAX_ARCHIVED_FILES archive entries are kept.
                long index = matchingFiles.length - 1;
                long count = INDEX_ZERO;
                
                while (index >= INDEX_ZERO) {
                    
                    if (count < MAX_ARCHIVED_FILES) {
                        
                        firstFiles.add(INDEX_ZERO, matchingFiles[(int) index]);
                        
                    } else {
                        
                        StringUtils.deleteFile(matchingFiles[(int) index]);
                    }
                    
                    index--;
                    count++;
                }
                
                archivedFiles.addAll(firstFiles);
            }
        }
        
        // Files found on disk are only tracked; writing goes to a newly created file, appended to
        // only if one with the same name already exists.
        currentFile = createLogFile(this.directory);
        openOutputStream(currentFile, true);
    }
    
    public static File createLogFile(final String targetDirectory) throws IOException {
        
        File outputDir = new File(targetDirectory);
        
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        
        // If a file with this millisecond name already exists it is reused, not replaced; the
        // results of mkdirs and createNewFile are not checked.
        final String fileName = System.currentTimeMillis() + ".log";
        final File outputFile = new File(outputDir, fileName);
        if (!outputFile.exists()){
            outputFile.createNewFile();
        }
        
        return outputFile;
    }
    
    // Closes the current file, drops or archives the oldest one and starts a new file.
    public final synchronized void rotate() {
        
        // With the level OFF, isLoggable rejects records while the stream is closed and swapped.
        // The old level is restored at the end even when the rotation fails.
        Level oldLevel = getLevel();
        setLevel(Level.OFF);
        super.close();
        
        try {
            
            // Makes room before the closed file is added: at MAX_FILES entries the oldest is
            // archived or deleted.
            if (recentFiles.size() >= MAX_FILES) {
                
                if (archiveEnabled) {
                    
                    if (archivedFiles.size() >= MAX_ARCHIVED_FILES) {
                        StringUtils.deleteFile(archivedFiles.poll());
                    }
                    
                    final File file = recentFiles.poll();
                    if (file != null) {
                        
                        File currentFile = StringUtils.moveFile(file, new File(archiveDirectory));
                        // When the move returns null, the polled file is no longer tracked by
                        // either queue.
                        if (currentFile != null) {
                            archivedFiles.add(currentFile);
                        }
                    }
                    
                } else {
                    StringUtils.deleteFile(recentFiles.poll());
                }
            }
            
            recentFiles.add(currentFile);
            currentFile = createLogFile(directory);
            // append is false here, so the new file's counter starts at zero.
            openOutputStream(currentFile, false);
            
        } catch (Exception e) {
            // Failures go to the handler's ErrorManager instead of being thrown, so publish
            // returns normally.
            reportError(null, e, ErrorManager.OPEN_FAILURE);
        }
        
        setLevel(oldLevel);
    }
    
    public final void openOutputStream(final File file, final boolean append) throws IOException {
        
        // When appending, the counter starts at the file's current length so bytes already on disk
        // count toward maxBytes; that length is cast to int.
        int length = append ? (int) file.length() : 0;
        FileOutputStream fout = new FileOutputStream(file.toString(), append);
        BufferedOutputStream bout = new BufferedOutputStream(fout);
        countingStream = new CountingOutputStream(bout, length);
        
        setOutputStream(countingStream);
    }
    
    @Override
    public final synchronized void publish(final LogRecord record) {
        
        if (!isLoggable(record)) {
            return;
        }
        
        super.publish(record);
        
        // StreamHandler writes through a buffered writer, so this flush pushes the record's bytes
        // down to countingStream before its count is read.
        flush();
        
        // The check runs after the write, so a file can pass the limit by one record: at 65,000
        // bytes an 800-byte record brings it to 65,800, which is at least 65,536 and triggers
        // rotate.
        if (maxBytes > 0 && countingStream.bytesWritten >= maxBytes) {
            rotate();
        }
    }
    
    
    // Wraps a stream and counts the bytes written through it.
    public static final class CountingOutputStream extends OutputStream {
        
        public final OutputStream out;
        /**
         * Counts bytes handed to the wrapped stream, including bytes still held in its buffer.
         */
        public int bytesWritten;
        
        public CountingOutputStream(final BufferedOutputStream out, final int init) {
            this.out = out;
            this.bytesWritten = init;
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
        public final void write(final int oneByte) throws IOException {
            out.write(oneByte);
            bytesWritten++;
        }
        
        @Override
        public final void write(final byte[] buffer) throws IOException {
            out.write(buffer);
            bytesWritten += buffer.length;
        }
        
        @Override
        public final void write(final byte[] buffer, final int offset, final int length) throws IOException {
            out.write(buffer, offset, length);
            bytesWritten += length;
        }
    }
}
