/*
 * Renders a drawable resource into a square bitmap 24dp on a side and stores it as WebP in an app
 * cache subdirectory, where openIconStream and hasIcon can later find it. cacheIcon runs at most
 * once per process. It compares the current version code and icon id with the values saved in
 * shared preferences, and when either differs it runs writeIcon on a background thread. It records
 * both values only after a successful write. writeIcon writes to a temporary file and renames it
 * over the cached icon, and getIconFile builds the same path for readers.
 */
package com.bytedance.sdk.openadsdk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.component.utils.FileUtils;
import com.bytedance.sdk.openadsdk.core.ContextHolder;
import com.bytedance.sdk.openadsdk.monitor.ExceptionReporter;
import com.bytedance.sdk.openadsdk.storage.sp.SpHelper;
import com.bytedance.sdk.openadsdk.utils.AppInfoUtils;
import com.bytedance.sdk.openadsdk.utils.ThreadUtils;
import com.bytedance.sdk.openadsdk.utils.UiUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AppIconCache {
    /**
     * Set by the first cacheIcon call with a nonzero id and never cleared, so later calls in the
     * same process return early even if that first write failed.
     */
    private static final AtomicBoolean cacheStarted = new AtomicBoolean(false);

    /**
     * Returns -1 when the version string is empty or cannot be parsed as a long (for example
     * "1.2"); a parse failure is reported, not thrown.
     */
    private static long getVersionCode() {
        try {
            String versionCode = AppInfoUtils.getVersionCode();
            if (!TextUtils.isEmpty(versionCode)) {
                return Long.parseLong(versionCode);
            }
            return -1L;
        } catch (Throwable th) {
            ExceptionReporter.report(th, "", "", "", 114);
            return -1L;
        }
    }

    /**
     * Returns null when there is no context or cache directory; unlike writeIcon it never creates
     * the directory.
     */
    private static File getIconFile() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return null;
        }
        File dir = FileUtils.getCacheDir(context, "tt_ad/app_icon");
        if (dir == null) {
            return null;
        }
        return new File(dir, "app_icon.webp");
    }

    public static boolean saveIcon(int iconId) {
        return writeIcon(iconId);
    }

    // Caches the icon once per process, only when the app version or icon id changed.
    public static void cacheIcon(final int iconId) {
        // A zero id returns before the flag is set, so a later call with a nonzero id can still
        // run.
        if (iconId == 0 || !cacheStarted.compareAndSet(false, true)) {
            return;
        }
        final long versionCode = getVersionCode();
        long cachedVersionCode = SpHelper.getLong("sp_global_file", "app_icon_cached_version_code", -1L);
        int cachedIconId = SpHelper.getInt("sp_global_file", "app_icon_cached_icon_id", 0);
        // Both stored values must match for the write to be skipped; a changed version alone
        // triggers a rewrite.
        if (cachedVersionCode == versionCode && cachedIconId == iconId) {
            return;
        }
        try {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Preferences are updated only after a successful write, so a failed write is
                    // tried again on the next process start.
                    if (AppIconCache.saveIcon(iconId)) {
                        SpHelper.put("sp_global_file", "app_icon_cached_version_code", Long.valueOf(versionCode));
                        SpHelper.put("sp_global_file", "app_icon_cached_icon_id", Integer.valueOf(iconId));
                    }
                }
            });
        } catch (Throwable th) {
            ExceptionReporter.report(th, "", "", "", 73);
            th.getMessage();
        }
    }

    public static InputStream openIconStream() {
        File iconFile = getIconFile();
        // An empty file counts as absent, the same test hasIcon uses; the caller owns the returned
        // stream and must close it.
        if (iconFile != null && iconFile.exists() && iconFile.length() > 0) {
            try {
                return new FileInputStream(iconFile);
            } catch (Throwable th) {
                ExceptionReporter.report(th, "", "", "", 93);
                th.getMessage();
            }
        }
        return null;
    }

    private static boolean writeIcon(int iconId) {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return false;
        }
        File dir = FileUtils.getCacheDir(context, "tt_ad/app_icon");
        // The directory is created on demand; if it cannot be created the method returns false.
        if (dir != null && (dir.exists() || dir.mkdirs())) {
            File file = new File(dir, "app_icon.webp");
            File tempFile = new File(dir, "app_icon.webp.tmp");
            FileOutputStream fileOutputStream = null;
            Bitmap bitmap = null;
            try {
                Drawable drawable = context.getDrawable(iconId);
                if (drawable == null) {
                    closeQuietly(null);
                    return false;
                }
                int size = UiUtils.dpToPx(context, 24.0f);
                if (size <= 0) {
                    closeQuietly(null);
                    return false;
                }
                bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, size, size);
                drawable.draw(canvas);
                // Removes a temporary file left by an earlier failed attempt so the stream starts
                // empty.
                tempFile.delete();
                fileOutputStream = new FileOutputStream(tempFile);
                // WEBP_LOSSLESS exists only from API 30 (R); older versions fall back to WEBP at
                // quality 100.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, fileOutputStream);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fileOutputStream);
                }
                fileOutputStream.flush();
                closeQuietly(fileOutputStream);
                fileOutputStream = null;
                // Write to a temporary file first, then replace the cached icon.
                file.delete();
                boolean renamed = false;
                // If the rename fails, the old icon has already been deleted, so hasIcon reports
                // false until a later write succeeds.
                if (tempFile.renameTo(file)) {
                    renamed = true;
                } else {
                    tempFile.delete();
                }
                closeQuietly(null);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return renamed;
            } catch (Throwable th) {
                try {
                    ExceptionReporter.report(th, "", "", "", 167);
                    th.getMessage();
                    tempFile.delete();
                } finally {
                    closeQuietly(fileOutputStream);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                return false;
            }
        }
        return false;
    }

    public static boolean hasIcon() {
        File iconFile = getIconFile();
        return iconFile != null && iconFile.exists() && iconFile.length() > 0;
    }

    /**
     * Accepts null; a close failure is reported rather than rethrown.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable th) {
            ExceptionReporter.report(th, "", "", "", 185);
        }
    }
}
