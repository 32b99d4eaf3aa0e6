/*
 * Copies an image file into the shared MediaStore image collection, and falls back to asking for
 * storage permission or to sharing the file through a chooser when the copy fails. saveImage turns
 * the path into a FileProvider content URI, inserts a MediaStore row and streams the file's bytes
 * into it. If that fails without write permission, it stores the path in image_to_save and
 * requests the permission. onRequestPermissionsResult then calls saveImage again if the permission
 * is granted, or shares the file if it is denied. resourceToUri builds android.resource URIs for
 * resource ids, and onCreate calls ensureLoadLibrary before the superclass's onCreate.
 */
package com.sellevan.city;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.DRATATIA.Log;

import app.main.AppActivity;
import util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

public class Activity extends AppActivity {

    /**
     * Request code that ties the storage permission request made in saveImage to its result in
     * onRequestPermissionsResult; results with any other code go to the superclass.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    
    /**
     * Path of an image waiting on a permission result. It is set only when a save fails without
     * write permission, and it is cleared by a successful save. While it is non-null the save
     * counts as a retry, which is the only case that shows the success toast.
     */
    private String image_to_save;

    /**
     * The authority is the package name plus ".fileprovider", so a provider with that authority
     * must be declared for the app; getUriForFile throws IllegalArgumentException if the file is
     * outside the provider's configured paths.
     */
    private Uri getFileUri(File file) {
        String packageName = getApplicationContext().getPackageName();
        return FileProvider.getUriForFile(
                getApplicationContext(), packageName + ".fileprovider", file);
    }

    /**
     * For content: URIs the resolver returns the type the provider reports. Other schemes get a
     * type guessed from the file extension, lowercased so that "PNG" and "png" map to the same
     * type. The result can be null when neither source knows the type.
     */
    private String getMimeType(ContentResolver contentResolver, Uri uri) {
        String mimeType;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            mimeType = contentResolver.getType(uri);
        } else {
            String fileExtension =
                    MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

    private void shareFile(Uri screenshot_file_uri) {
        ContentResolver contentResolver = getApplicationContext().getContentResolver();
        String mimeType = getMimeType(contentResolver, screenshot_file_uri);
        Intent intent = new Intent();
        // The read-grant flag lets the app picked in the chooser open the FileProvider URI, which
        // it could not read otherwise.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, screenshot_file_uri);
        intent.setType(mimeType);
        startActivity(Intent.createChooser(intent, "Share Image"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that it has already run when any of the superclass's
        // creation code runs.
        ensureLoadLibrary();
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_WRITE_STORAGE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array means the request was interrupted, so nothing is done.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "The app was allowed to save files to to storage. " +
                        "Trying to save file again...", Toast.LENGTH_LONG).show();
                if (image_to_save != null) {
                    saveImage(image_to_save);
                }
            } else {
                Toast.makeText(this, "The app was not allowed to write to storage. " +
                        "Hence, it cannot function properly. " +
                        "Please consider granting it this permission", Toast.LENGTH_LONG).show();
                // When the permission is denied, the image still reaches the user because it is
                // offered to other apps through the share chooser.
                if (image_to_save != null) {
                    Uri screen_shot_uri = getFileUri(
                            new File(image_to_save));
                    shareFile(screen_shot_uri);
                }
            }
        }
    }
    
    @Override
    public Uri resourceToUri(int resID) {
        Resources resources = getResources();
        Uri uri = new Uri.Builder()
                .scheme(android.content.ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(resID))
                .appendPath(resources.getResourceTypeName(resID))
                .appendPath(resources.getResourceEntryName(resID))
                .build();
        Log.d("Activity", "resourceToUri: " + uri.toString());
        return uri;
    }
    
    /**
     * Returns "success" after a complete copy. It returns "" when the copy failed and a permission
     * request or a share was started instead. It returns "error" when an exception occurs before
     * the copy starts, such as a missing file when the FileInputStream is opened.
     */
    public String saveImage(String filename) {
        try {
            ContentResolver contentResolver = getApplicationContext().getContentResolver();
            File screen_shot = new File(filename);
            // Makes the file readable by everyone, not only its owner, so that other processes can
            // read it.
            screen_shot.setReadable(true, false);
            
            Uri screen_shot_uri = getFileUri(screen_shot);
            String screen_shot_mime = getMimeType(contentResolver, screen_shot_uri);

            FileInputStream is = new FileInputStream(screen_shot);
            OutputStream os = null;

            try {
                ContentValues image_details = new ContentValues();
                image_details.put(MediaStore.Images.Media.TITLE, screen_shot.getName());
                image_details.put(MediaStore.Images.Media.DISPLAY_NAME, screen_shot.getName());
                image_details.put(MediaStore.Images.Media.DESCRIPTION, "");
                image_details.put(MediaStore.Images.Media.MIME_TYPE, screen_shot_mime);
                // DATE_ADDED is in seconds and DATE_TAKEN is in milliseconds, hence the division
                // here; for example, 5000 ms becomes 5 s.
                image_details.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                image_details.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());

                Uri media_image = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image_details);
                
                // Grants the media provider read and write access to the new row's URI before the
                // output stream is opened.
                grantUriPermission("com.android.providers.media.MediaProvider", media_image, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                grantUriPermission("com.android.providers.media.MediaProvider", media_image, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                os = contentResolver.openOutputStream(media_image);
                byte[] buffer = new byte[1024];
                int count;
                // Copies 1024 bytes at a time until read returns -1 at the end of the file.
                while ((count = is.read(buffer)) > 0) {
                    os.write(buffer, 0, count);
                }
                is.close();
                os.close();
                if (image_to_save != null) {
                    Toast.makeText(this, "Screenshot was successfully saved!", Toast.LENGTH_LONG).show();
                }
                // Cleared so that a later failure is not mistaken for a retry.
                image_to_save = null;
                return "success";
            } catch(Exception e) {
                StringUtils.closeQuietly(is);
                StringUtils.closeQuietly(os);
                e.printStackTrace();
                Log.w("activity", "Couldn't move from " + screen_shot.getAbsolutePath() + " to gallery");
                // Every failure during the copy ends up here; what happens next depends on whether
                // write permission is already held.
                boolean have_storage_permissions = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (!have_storage_permissions) {
                    // Remembered so that the permission callback can retry the save or share this
                    // file.
                    image_to_save = filename;
                    // If the user has declined before, an explanation dialog is shown first, and
                    // the permission is requested only after the user presses OK.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("Permission to access the external storage is required " +
                                "for this app to save screenshot.").setTitle("Permission required");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Log.i("activity", "Clicked");
                                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                ActivityCompat.requestPermissions(Activity.this, permissions, REQUEST_WRITE_STORAGE);
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(this, permissions, REQUEST_WRITE_STORAGE);
                    }
                } else {
                    // Permission is already held, so asking again would not help; the file is
                    // shared instead.
                    shareFile(screen_shot_uri);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
        return "";
    }
}
