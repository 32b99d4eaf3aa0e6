/*
 * Deletes cached files in list order until the inherited limit check passes, passing a size of 0
 * and the number of files still left, and returns at once if the full list already passes.
 */
package com.bytedance.sdk.openadsdk.core.video.cache;

import com.bytedance.sdk.component.utils.FileUtils;
import com.bytedance.sdk.openadsdk.cache.LimitFileCleaner;

import java.io.File;
import java.util.List;

public class VideoLruDiskUsage extends LimitFileCleaner {

    public VideoLruDiskUsage(int count, int size) {
        super(count, size);
    }

    public VideoLruDiskUsage(int count, int size, boolean byDate) {
        super(count, size, byDate);
    }

    @Override
    public void trim(List<File> list) {
        int remaining = list.size();
        if (isWithinLimit(0L, remaining)) {
            return;
        }
        for (File file : list) {
            FileUtils.deleteFile(file);
            remaining--;
            // The count drops before the check, so with 5 files the first deletion is checked
            // against 4 remaining.
            if (isWithinLimitAfterDelete(file, 0L, remaining)) {
                return;
            }
        }
    }
}
