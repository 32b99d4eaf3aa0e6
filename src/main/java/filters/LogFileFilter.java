package filters;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the SDK's log files, which are named by their creation time with ".log".
 */
public final class LogFileFilter implements FileFilter {
    public LogFileFilter(int kind) {
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(".log");
    }
}
