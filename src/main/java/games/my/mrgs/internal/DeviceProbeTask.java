/*
 * Fills fields on a DeviceInfoProvider from whatever thread runs this Runnable. Kind 0 looks for
 * signs of su access. Any other kind reads /proc/meminfo and stores total memory in megabytes as a
 * string. The root probe only ever sets owner.rooted to TRUE and leaves it unchanged when nothing
 * is found. The memory probe writes its result into the owner, not into a return value.
 */
package games.my.mrgs.internal;

import android.util.Log;


import games.my.mrgs.MRGSLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class DeviceProbeTask implements Runnable {
    public final int kind;
    public final DeviceInfoProvider owner;

    public DeviceProbeTask(DeviceInfoProvider owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // The checks run in order and the first hit wins: a fixed Superuser.apk path, then
                // each PATH directory, then a fixed list of common su directories.
                File file = new File("/system/app/Superuser.apk");
                if (!file.exists()) {
                    String path = System.getenv("PATH");
                    // With no PATH variable, the probe stops here without trying the fixed
                    // directory list, and rooted keeps its previous value.
                    if (path != null) {
                        // PATH entries are separated by ':', so the split yields one directory per
                        // entry.
                        if (!DeviceInfoProvider.hasSuBinaryInPaths(path.split(":"))) {
                            String[] suDirectories = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
                            if (DeviceInfoProvider.hasSuBinaryInPaths(suDirectories)) {
                                this.owner.rooted = Boolean.TRUE;
                                return;
                            }
                            return;
                        }
                        this.owner.rooted = Boolean.TRUE;
                        return;
                    }
                    return;
                }
                this.owner.rooted = Boolean.TRUE;
                return;
            default: {
                RandomAccessFile randomAccessFile = null;
                long totalMb = 0L;
                try {
                    randomAccessFile = new RandomAccessFile("/proc/meminfo", "r");
                    // Only the first four lines of /proc/meminfo are read, all in kB: index 0
                    // counts as total, and indices 1 to 3 are summed as free.
                    long[] memInfoKb = new long[4];
                    for (int i = 0; i < 4; i++) {
                        // A line such as "Name:   2048000 kB" is split at ':', "kB" is removed and
                        // the rest is trimmed before parsing. A missing line or a non-numeric
                        // value throws and lands in the catch.
                        memInfoKb[i] = Long.parseLong(randomAccessFile.readLine().split(":")[1].replace("kB", "").trim());
                    }
                    // Example: 4194304 kB total gives 4096 MB by integer division.
                    totalMb = memInfoKb[0] / 1024;
                    long freeMb = (memInfoKb[1] + memInfoKb[2] + memInfoKb[3]) / 1024;
                    // Example: total 4096 and free 1024 give (3072 / 4096) * 100 = 75. The value
                    // only feeds the debug log below.
                    int usedPercent = (int) (((float) (totalMb - freeMb)) / ((float) totalMb) * 100.0f);
                    MRGSLog.d("total " + totalMb + " free " + freeMb + " rate " + usedPercent);
                } catch (Exception e) {
                    Log.e("MRGService", e.getMessage(), e);
                } finally {
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException closeError) {
                            Log.e("MRGService", closeError.getMessage(), closeError);
                        }
                    }
                    // Runs even on failure, where totalMb stays 0; memoryProbeRunning is always cleared.
                    this.owner.hwMemoryMax = totalMb + "";
                    // Clearing this flag after hwMemoryMax is written lets a poller read the value
                    // once the flag drops.
                    this.owner.hwMemoryMaxRequested = false;
                }
                return;
            }
        }
    }
}
