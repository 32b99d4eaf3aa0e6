/*
 * Answers a broadcast request by sharing chosen files from the app's private files directory with
 * a requesting package that is signed with the same certificate. onReceive hands the extras to one
 * background thread. runOnReceive then checks the sign value and the signature match. extract_data
 * turns each requested name into a content URI through extract_file, which rejects names that
 * resolve outside the files directory, and broadcasts the URIs back. The broadcast's result data
 * reports success, a rejected sign or the exception text.
 */
package com.sellevan.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogsExtractor extends BroadcastReceiver {
    private static final String TAG = "LogExtract";
    /**
     * One worker thread, so concurrent requests are handled one at a time in arrival order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final String  SIGN_KEY = "sign";
    private static final String PACKAGE_KEY = "package";
    private static final String FILES_LIST_KEY = "files";

    /**
     * Builds one reply for the whole request. Each name that extract_file accepts becomes a
     * content URI readable by package_id; rejected names are only logged, so the reply list may be
     * shorter than files or even empty.
     */
    private void extract_data(Context context, String package_id, ArrayList<String> files) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The custom action replaces the ACTION_SEND_MULTIPLE given to the constructor, so
        // receivers must listen for this action.
        intent.setAction("com.sellevan.log_extract.LOGS");

        ArrayList<Uri> file_uris = new ArrayList<Uri>(files.size());
        for (String fname : files) {
            Log.i(TAG, "extract file " + fname);
            Uri uri = extract_file(context, fname);
            if (uri != null) {
                file_uris.add(uri);
                // Grants the package that asked read access to this URI before the reply is
                // broadcast.
                context.grantUriPermission(package_id, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Tells the receiver which package the files come from.
        intent.putExtra(PACKAGE_KEY, context.getApplicationContext().getPackageName());

        intent.putParcelableArrayListExtra(FILES_LIST_KEY, file_uris);

        context.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Returns null when the name escapes the files directory or the file does not exist. Otherwise
     * the file is made world-readable and mapped through the FileProvider whose authority is the
     * package name plus ".fileprovider"; getUriForFile throws if no provider is declared for that
     * authority.
     */
    private Uri extract_file(Context context, String filename) {
        File files_dir = context.getApplicationContext().getFilesDir();
        File file = new File(files_dir, filename);
        if (!isInsideDir(files_dir, file)) {
            Log.e(TAG, "file outside files dir " + filename);
            return null;
        }
        if (file.exists()) {
            String package_id = context.getApplicationContext().getPackageName();
            file.setReadable(true, false);
            return FileProvider.getUriForFile(context.getApplicationContext(), package_id + ".fileprovider", file);
        } else {
            Log.e(TAG, "file not exists " + filename);
        }

        return null;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. Example: with
     * files dir /a/files, the name ../x resolves to /a/x and fails the prefix /a/files/. The
     * appended separator also stops a sibling such as /a/files2/x from matching.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dir_path = dir.getCanonicalPath();
            String file_path = file.getCanonicalPath();
            String prefix = dir_path.endsWith(File.separator) ? dir_path : dir_path + File.separator;
            return file_path.startsWith(prefix);
        } catch (IOException e) {
            Log.e(TAG, "cannot resolve path " + file.getPath() + ": " + e.toString());
            return false;
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // The request is handled off the main thread; the pending result keeps the broadcast alive until then.
        final PendingResult pendingResult = goAsync();
        // Extras and the application context are read here, before the hand-off, so the worker
        // does not use the receiver's own arguments.
        final Bundle extras = intent.getExtras();
        final Context app_context = context.getApplicationContext();
        EXECUTOR.execute(() -> runOnReceive(extras, app_context, pendingResult));
    }

    private void runOnReceive(@Nullable Bundle extras, Context app_context, PendingResult pending_result) {
        Log.i(TAG, "onReceive");
        try {
            if (extras != null) {
                // A missing sign key yields "invalid", which never equals the expected value.
                CharSequence sign = extras.getCharSequence(SIGN_KEY, "invalid");
                CharSequence package_id = extras.getCharSequence(PACKAGE_KEY);
                // All three must hold: the fixed sign value, a package name, and a signature check
                // showing the caller is signed the same as this app.
                if (sign != null && sign.equals("rbx.sign.valid") && package_id != null
                        && app_context.getPackageManager().checkSignatures(app_context.getPackageName(),
                                package_id.toString()) == PackageManager.SIGNATURE_MATCH) {

                    // If the files extra is missing, extract_data throws on it and the catch below
                    // reports the exception text.
                    ArrayList<String> files = extras.getStringArrayList(FILES_LIST_KEY);
                    extract_data(app_context, package_id.toString(), files);
                    pending_result.setResultData("Success");
                } else {
                    Log.e(TAG, "invalid sign");
                    pending_result.setResultData("Invalid sign");
                }
            } else {
                // No result data is set in this case, but finish still runs.
                Log.e(TAG, "Extras are null");
            }
        } catch(Exception e) {
            Log.e(TAG, "Exception: " + e.toString());
            pending_result.setResultData(e.toString());
        } finally {
            // Always ends the async broadcast, whichever path was taken.
            pending_result.finish();
        }
    }

}
