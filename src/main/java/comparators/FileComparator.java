package comparators;

import java.io.File;
import java.util.Comparator;

/**
 * Orders log files oldest first, by the creation time in their names.
 */
public final class FileComparator implements Comparator<File> {
    public FileComparator(int kind) {
    }

    @Override
    public int compare(File first, File second) {
        return Long.compare(timeOf(first), timeOf(second));
    }

    private static long timeOf(File file) {
        String name = file.getName();
        try {
            return Long.parseLong(name.substring(0, name.length() - ".log".length()));
        } catch (RuntimeException e) {
            return file.lastModified();
        }
    }
}
