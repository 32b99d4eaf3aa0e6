package start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's gallery, which Robolectric lacks (MediaStore's provider): each image inserted is a
 * file of the name it is inserted with in the Pictures folder, written through openFile.
 */
public class Gallery extends ContentProvider {
    private final List<String> names = new ArrayList<>();

    static File folder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    @Override public boolean onCreate() { return true; }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        names.add(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        return ContentUris.withAppendedId(uri, names.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        folder().mkdirs();
        File file = new File(folder(), names.get((int) ContentUris.parseId(uri) - 1));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
