/*
 * Builds an image request from an image descriptor and sends it with a listener that reports
 * success or failure. The request sets the source, type, blur scale, screen-derived sizes, tag and
 * scale type, and adds a blur transformation when one applies. Success responses are unpacked by
 * payload type into an mm result for the us_2 callback, and failures are forwarded unchanged. The
 * listener calls both handlers through us.this, so a subclass overriding them, such as ids,
 * changes what callers receive.
 */
package com.bytedance.sdk.openadsdk.image.load;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.sdk.component.xnz.fdd;
import com.bytedance.sdk.component.xnz.ge_2;
import com.bytedance.sdk.component.xnz.kq;
import com.bytedance.sdk.component.xnz.vo;
import com.bytedance.sdk.openadsdk.core.model.aq;
import com.bytedance.sdk.openadsdk.core.sv;
import com.bytedance.sdk.openadsdk.kq.dbk;
import com.bytedance.sdk.openadsdk.utils.udy;

import java.util.Map;

public class us {

  public void us(
      com.bytedance.sdk.openadsdk.zl.us_2 image,
      final us_2 callback,
      int imageType,
      int blurScale,
      ImageView.ScaleType scaleType,
      String imgTag,
      final int blurRadius,
      aq mAdModel) {

    // The final flag is true only when imgTag is non-empty, so a null or "" tag turns it off.
    kq requestCreator =
        dbk.us(image.us)
            .us(image.mm)
            .us(imageType)
            .mm(blurScale)
            .xnz(udy.ufm(sv.us()))
            .dbk(udy.dbk(sv.us()))
            .mm(imgTag)
            .us(scaleType)
            .us(!TextUtils.isEmpty(imgTag));
    // on API 26+ a positive radius adds a bitmap transformation
    if (blurRadius > 0 && Build.VERSION.SDK_INT >= 26) {
      // Mode 2 is set together with the transformation. Otherwise mode 1 is set, so a zero or
      // negative radius, or any device below API 26, loads the image without blur.
      requestCreator
          .ids(2)
          .us(
              new ge_2() {
                @Override
                public Bitmap us(Bitmap source) {
                  // Blurs the decoded bitmap using the context from sv.us() and the captured final
                  // radius.
                  return com.bytedance.sdk.component.adexpress.dbk.us.us(sv.us(), source, blurRadius);
                }
              });
    } else {
      requestCreator.ids(1);
    }

    // The wrapper takes the ad model and the image's us value along with the listener that routes
    // both outcomes back into this class.
    requestCreator.us(
        new com.bytedance.sdk.openadsdk.kq.mm(
            mAdModel,
            image.us,
            new vo() {
              @Override
              public void us(fdd response) {
                us.this.us(response, callback);
              }

              @Override
              public void us(int code, String message, Throwable cause) {
                us.this.us(code, message, cause, callback);
              }
            }));
  }

  /**
   * With a null callback nothing is inspected. Otherwise the payload is tested as Drawable, then
   * byte[], then Bitmap. Any other payload, including null, is reported as an error with code 0.
   */
  public void us(fdd response, us_2 callback) {
    if (callback != null) {
      Object object = response.mm();
      int imageSize = us(response);
      if (object instanceof Drawable) {
        callback.us(
            response.us(), new mm((Drawable) object, imageSize));

      } else if (object instanceof byte[]) {
        callback.us(
            response.us(), new mm((byte[]) object, imageSize));
      } else if (object instanceof Bitmap) {
        Bitmap gifFrame = null;
        // The second bitmap is passed only when response.ids() is itself a Bitmap, and is null
        // otherwise.
        if (response.ids() instanceof Bitmap) {
          gifFrame = (Bitmap) response.ids();
        }
        callback.us(
            response.us(), new mm((Bitmap) object, gifFrame, imageSize));
      } else {
        callback.us(0, "not bitmap or gif result!", null);
      }
    }
  }

  /**
   * Returns the "image_size" entry of the response's extra map. It gives 0 when the map is null,
   * the key is absent, or the value is not an Integer; a stored Long 500, for example, yields 0.
   */
  private int us(fdd response) {
    Map attachExtra = response.dbk();
    if (attachExtra != null) {
      Object o = attachExtra.get("image_size");
      if (o != null && o instanceof Integer) {
        return (Integer) o;
      }
    }
    return 0;
  }

  /**
   * Passes failure details through untouched, and drops them when the callback is null.
   */
  public void us(int type, String msg, Throwable throwable, us_2 callback) {
    if (callback != null) {
      callback.us(type, msg, throwable);
    }
  }

  /**
   * The first method receives response.us() and the built mm, and the second receives an error
   * code, a message and an optional cause.
   */
  public interface us_2 {

    void us(String url, mm result);

    void us(int code, String msg, Throwable throwable);
  }
}
