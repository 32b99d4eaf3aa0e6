package util;

import java.io.Closeable;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.content.Context;

import games.my.mrgs.internal.utils.ThreadUtils;

/**
 * The SDK's small string, file and thread helpers.
 */
public final class StringUtils {

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !isEmpty(value);
    }

    public static boolean isNullOrEmpty(CharSequence value) {
        return isEmpty(value);
    }

    public static StringBuilder withSeparator(String first, String separator) {
        return new StringBuilder(String.valueOf(first)).append(separator);
    }

    /** Runs the task on the SDK's background executor. */
    public static void execute(Runnable task) {
        ThreadUtils.invokeInBackground(task);
    }

    public static void runAsync(Runnable task) {
        ThreadUtils.invokeInBackground(task);
    }

    /** Runs the task on the main thread. */
    public static void post(Runnable task) {
        ThreadUtils.runOnUiThread(task);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** URL-encodes the value as UTF-8; an empty string if that fails. */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /** The SDK's folder in the app's private files. */
    public static File getStorageDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "mrgservice");
        dir.mkdirs();
        return dir;
    }
}
