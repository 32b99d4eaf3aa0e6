package com.sellevan.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/** The launcher in a sandbox of its own: AppActivity's registrations stay for the whole run. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sellevan.city")
public class ActivityTest {
    /** A gallery that takes no new images. */
    public static class FullGallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Activity activity;
    private File shot;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shot = new File(activity.getCacheDir(), "shot.PNG");
        Files.write(shot.toPath(), new byte[] {1, 2, 3});
    }

    /**
     * One run: FileProvider keeps the first run's folders for the whole sandbox. The gallery takes
     * the copy; a gallery that takes nothing makes the launcher ask for storage, and a refusal, or
     * a copy failing with the permission held, shares the file instead.
     */
    @Test
    public void screenshotGoesToTheGalleryElseAsksForStorageElseIsShared() {
        ShadowContentResolver resolver = shadowOf(activity.getApplicationContext().getContentResolver());
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery);
        assertEquals("success", activity.saveImage(shot.getPath()));
        ShadowContentResolver.InsertStatement row = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals("image/png", row.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals("shot.PNG", row.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertArrayEquals(new byte[] {1, 2, 3}, gallery.toByteArray());
        assertEquals("error", activity.saveImage(new File(activity.getCacheDir(), "none.png").getPath()));

        Robolectric.setupContentProvider(FullGallery.class, MediaStore.AUTHORITY);
        assertEquals("", activity.saveImage(shot.getPath()));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertShared(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("", activity.saveImage(shot.getPath()));
        assertShared(shadowOf(activity).getNextStartedActivity());
    }

    private static void assertShared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals("content://com.sellevan.city.android.fileprovider/cache/shot.PNG", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
