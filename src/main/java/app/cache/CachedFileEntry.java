/*
 * Pairs a file with a modification time and sorts entries newest first.
 */
package app.cache;

import java.io.File;

public final class CachedFileEntry implements Comparable {
    public long lastModified;
    public File file;

    // Orders entries newest first
    @Override
    public final int compareTo(Object other) {
        CachedFileEntry entry = (CachedFileEntry) other;
        long time = this.lastModified;
        long otherTime = entry.lastModified;
        if (time > otherTime) {
            return -1;
        }
        // Equal times give 0. For example, 100 compared with 200 returns 1, so the older entry
        // sorts later.
        return time == otherTime ? 0 : 1;
    }
}
