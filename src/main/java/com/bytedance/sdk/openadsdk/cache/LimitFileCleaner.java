/*
 * Trims by file count alone: a list is over the limit when it holds more than maxCount files, and
 * deletion stops once at most maxCountAfterDelete remain. Total size is tracked, but neither check
 * reads it. When sortByTime is set, trim deletes the oldest files first by last-modified time for
 * one call only and then clears the flag. Every later call deletes in list order.
 */
package com.bytedance.sdk.openadsdk.cache;

import com.bytedance.sdk.openadsdk.monitor.ExceptionReporter;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LimitFileCleaner extends FileCleaner {
    private int maxCount = 15;
    private int maxCountAfterDelete = 3;
    private volatile boolean sortByTime;

    /**
     * Only maxCount is validated; a negative maxCountAfterDelete means the stop check never passes
     * and every file in the list is tried.
     */
    public LimitFileCleaner(int maxCount, int maxCountAfterDelete) {
        if (maxCount <= 0) {
            throw new IllegalArgumentException("Max count must be positive number!");
        }
        this.maxCount = maxCount;
        this.maxCountAfterDelete = maxCountAfterDelete;
    }

    @Override
    public boolean isWithinLimit(long totalLength, int count) {
        return count <= this.maxCount;
    }

    public LimitFileCleaner(int maxCount, int maxCountAfterDelete, boolean sortByTime) {
        if (maxCount <= 0) {
            throw new IllegalArgumentException("Max count must be positive number!");
        }
        this.maxCount = maxCount;
        this.maxCountAfterDelete = maxCountAfterDelete;
        this.sortByTime = sortByTime;
    }

    @Override
    public boolean isWithinLimitAfterDelete(File file, long totalLength, int count) {
        return count <= this.maxCountAfterDelete;
    }

    /**
     * Example: maxCount 15, maxCountAfterDelete 3, 16 files. 16 is over the limit, so files are
     * deleted in list order until the count reaches 3, which is 13 deletions if each succeeds. A
     * failed delete leaves the count unchanged and the loop moves on.
     */
    private void trimInListOrder(List<File> list) {
        long remainingLength = totalLength(list);
        int count = list.size();
        if (!isWithinLimit(remainingLength, count)) {
            Iterator<File> it = list.iterator();
            while (it.hasNext()) {
                File next = it.next();
                long length = next.length();
                if (next.delete()) {
                    count--;
                    remainingLength -= length;
                }
                if (isWithinLimitAfterDelete(next, remainingLength, count)) {
                    return;
                }
            }
        }
    }

    private void trimOldestFirst(List<File> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            long remainingLength = totalLength(list);
            int count = list.size();
            // Evaluated once; deletion continues until the after-delete limit is reached.
            boolean withinLimit = isWithinLimit(remainingLength, count);
            if (!withinLimit) {
                // Keys are modification times in ascending order, so iteration visits the oldest
                // first; files sharing a timestamp collapse into one entry holding the later one
                // in the list.
                TreeMap treeMap = new TreeMap();
                for (File file : list) {
                    treeMap.put(Long.valueOf(file.lastModified()), file);
                }
                Iterator it = treeMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    if (entry != null && !withinLimit) {
                        File file = (File) entry.getValue();
                        long length = file.length();
                        if (file.delete()) {
                            count--;
                            remainingLength -= length;
                        }
                        if (isWithinLimitAfterDelete(file, remainingLength, count)) {
                            return;
                        }
                    }
                }
            }
        } catch (Throwable th) {
            ExceptionReporter.report(th, "", "", "", 122);
        }
    }

    @Override
    public void trim(List<File> list) {
        if (this.sortByTime) {
            trimOldestFirst(list);
            // The flag resets after a single use, so only the next trim after construction sorts
            // by time.
            this.sortByTime = false;
        } else {
            trimInListOrder(list);
        }
    }
}
