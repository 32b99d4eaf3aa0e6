package util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.content.Context;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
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

    /** The SDK's folder path in the app's private files, ending with "/". */
    public static String getStorageDir() {
        return getStorageDirectory(MRGService.getAppContext()).getAbsolutePath() + "/";
    }

    public static String getStorageDir(Context context) {
        return getStorageDirectory(context).getAbsolutePath() + "/";
    }

    public static void createDirectory(String path) {
        new File(path).mkdirs();
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] readFile(File file) {
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return IoUtils.readBytes(in);
        } catch (IOException e) {
            MRGSLog.error("couldn't read " + file, e);
            return null;
        }
    }

    public static byte[] readFile(String path) {
        return readFile(new File(path));
    }

    /** Writes the bytes, replacing the file; false when that fails. */
    public static boolean writeFile(String path, byte[] data) {
        if (data == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            MRGSLog.error("couldn't write " + path, e);
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }

    /** The file in its new folder, or null when it could not be moved. */
    public static File moveFile(File file, File directory) {
        directory.mkdirs();
        File moved = new File(directory, file.getName());
        return file.renameTo(moved) ? moved : null;
    }

    /** The value with all but its first and last two characters hidden, for logs. */
    public static String mask(String value) {
        if (value == null || value.length() <= 4) {
            return "****";
        }
        return value.substring(0, 2) + "****" + value.substring(value.length() - 2);
    }

    /** The app's private files folder path, ending with "/". */
    public static String getFilesPath() {
        return MRGService.getAppContext().getFilesDir().getAbsolutePath() + "/";
    }

    /** The bytes stored under the tag in the SDK's folder, or null. */
    public static byte[] loadBytes(String tag) {
        return readFile(getStorageDir() + tag);
    }

    public static boolean saveBytes(String tag, byte[] data) {
        return writeFile(getStorageDir() + tag, data);
    }

    /** The app's external files folder path, or its private one when there is none, ending with "/". */
    public static String getExternalPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath() + "/";
    }

    /** Appends the value and the closing character, and returns the text. */
    public static String appendAndBuild(StringBuilder builder, Object value, char end) {
        return builder.append(value).append(end).toString();
    }
}
