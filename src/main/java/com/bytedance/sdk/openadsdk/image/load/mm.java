/*
 * Holds one image load result as a drawable, raw bytes, or a main bitmap with an optional second
 * bitmap, plus the loader's size value. ids() lazily encodes the main bitmap to bytes through
 * dbk.us and caches them, and xnz() reports whether any usable content is present.
 */
package com.bytedance.sdk.openadsdk.image.load;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bytedance.sdk.component.utils.dbk;
import com.bytedance.sdk.component.utils.zl;

public class mm {
  // image size reported by the loader
  int us;
  private Drawable mm = null;
  // raw image bytes, encoded from dbk_3 on first access when absent
  private byte[] ids_3 = null;
  // secondary bitmap delivered with the main one
  private Bitmap xnz = null;
  /**
   * Main bitmap, and the only source ids() encodes from when no bytes were supplied.
   */
  private Bitmap dbk_3 = null;

  public mm(Drawable drawable, int imageSize) {
    this.mm = drawable;
    this.us = imageSize;
  }

  public mm(byte[] gifBytes, int imageSize) {
    this.ids_3 = gifBytes;
    this.us = imageSize;
  }

  public mm(Bitmap bitmap, Bitmap gifFrame, int imageSize) {
    this.xnz = gifFrame;
    this.dbk_3 = bitmap;
    this.us = imageSize;
  }

  public Drawable dbk() {
    return mm;
  }

  public byte[] ids() {
    try {
      if (ids_3 == null) {
        // The encoded bytes are cached so later calls skip re-encoding. If encoding runs out of
        // memory, the field stays null, the error is reported and logged, and null is returned.
        ids_3 = dbk.us(dbk_3);
      }
    } catch (OutOfMemoryError e) {
      com.bytedance.sdk.openadsdk.jd.ids.us(
              e, "", "", "", 70);
      zl.ids("GifRequestResult", e.getMessage());
    }
    return ids_3;
  }

  public Bitmap mm() {
    return xnz;
  }

  public Bitmap us() {
    return dbk_3;
  }

  /**
   * Checks the main bitmap, then the drawable, then the bytes. The second bitmap alone never
   * counts, and a zero-length array is treated as empty.
   */
  public boolean xnz() {
    if (dbk_3 != null) {
      return true;
    } else if (mm != null) {
      return true;
    } else if (ids_3 != null && ids_3.length > 0) {
      return true;
    }
    return false;
  }
}
