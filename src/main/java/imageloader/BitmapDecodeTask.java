package imageloader;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;

import java.io.File;

import util.BitmapUtils;

/**
 * Decodes one cached banner file scaled to the item size and hands it to the listener.
 */
public final class BitmapDecodeTask extends AsyncTask<Void, Void, Bitmap> {
    public final File file;
    public final int width;
    public final int height;
    public final int position;
    public ContentLoadListener listener;

    public BitmapDecodeTask(File file, int width, int height, int position) {
        this.file = file;
        this.width = width;
        this.height = height;
        this.position = position;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Rect size = BitmapUtils.getImageBounds(file.getAbsolutePath());
        if (size.isEmpty()) {
            return null;
        }
        return BitmapUtils.decodeScaledBitmap(file.getAbsolutePath(), size.width(), size.height(), width, height);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && listener != null) {
            listener.onBitmapLoaded(file.getAbsolutePath(), bitmap, position);
        }
    }
}
