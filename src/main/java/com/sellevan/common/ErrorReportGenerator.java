/*
 * Packs the app's log and profiling files from its internal files directory into a zip written to
 * a URI the caller gives. writeArchive names four candidate files and opens the URI's output
 * stream. zipper then adds each file that exists as an entry under its own name and skips any that
 * are missing.
 */
package com.sellevan.common;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateFormat;

import com.DRATATIA.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

class ErrorReportGenerator {

    private static final String TAG = "error_report";

    public ErrorReportGenerator() {}

    // Returns file name ( `$tag_yyyy_MM_dd_HH_mm_ss.zip` ).
    public static String generateFileName(String tag) {
        Date now = new Date();
        return new StringBuilder(tag).append("_")
                .append(DateFormat.format("yyyy_MM_dd_HH_mm_ss", now))
                .append(".zip")
                .toString();
    }

    /**
     * Returns false only when an exception reaches it, such as a failure to open the URI or an I/O
     * error inside zipper. A ZipException is handled inside zipper, so that case still returns
     * true.
     */
    public static boolean writeArchive(Context context, Uri uri) {
        try {
            ArrayList<String> files = new ArrayList<>(2);
            files.add("curr_log.txt");
            files.add("prev_log.txt");
            files.add("profile.json");
            files.add("profiler_results.txt");
            zipper(context, files, context.getContentResolver().openOutputStream(uri));
            return true;
        } catch (Exception e) {
            Log.e(TAG, "failed " + e);
        }
        return false;
    }

    public static void zipper(Context context, ArrayList<String> logfileList, OutputStream outputStream) throws IOException {

        ZipOutputStream zip = new ZipOutputStream(outputStream);
        zip.setLevel(Deflater.DEFAULT_COMPRESSION);

        byte[] buffer = new byte[1024];

        try {
            for (String fileName : logfileList) {
                File file = new File(context.getApplicationContext().getFilesDir(), fileName);
                // Missing files are skipped, so an archive can hold fewer than four entries, or
                // none at all.
                if (!file.exists()) {
                    continue;
                }
                zip.putNextEntry(new ZipEntry(file.getName()));
                FileInputStream in = new FileInputStream(file);

                try {
                    int len;
                    while ((len = in.read(buffer)) >= 0) {
                        zip.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                zip.closeEntry();
            }
        }catch ( ZipException e) {
            Log.e(TAG, "ZipException: " + e.toString());
            e.printStackTrace();
        } finally {
            // Closing the zip stream also closes the output stream that was passed in.
            zip.close();
        }

        Log.i(TAG, "finished");
    }

}
