/*
 * Draws a bitmap into a gravity-placed rectangle with rounded corners and a drop shadow. When no
 * bitmap is set, it falls back to a rasterized placeholder drawable. setBitmap and onBoundsChange
 * mark the placement dirty, and draw and RoundedBitmapDrawable.getOutline then call
 * updateDestRect. That method asks the subclass's applyGravity for the destination rect and
 * rebuilds the shader matrix so the BitmapShader fills that rect. Rounded drawing uses paint's
 * shader with drawRoundRect, while a paint without a shader falls back to drawBitmap, and alpha,
 * color filter, dither and filtering all live on paint.
 */
package roundedbitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.l_2;

import com.sellevan.city.android.R;

import res.DisplayMetricsUtils;

public class RoundedDrawable extends Drawable {
    public Bitmap bitmap;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Kept separate so the shadow layer never touches the bitmap paint; it fills the rounded rect
     * in its own default color beneath the image.
     */
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Matrix matrix = new Matrix();
    public final Rect destRect = new Rect();
    public final RectF destRectF = new RectF();
    /**
     * Set when bounds or the bitmap change; updateDestRect recomputes the rect and shader matrix
     * only while this is true.
     */
    public boolean dirty = true;
    public int density = DisplayMetrics.DENSITY_DEFAULT;
    public float radius;
    public int intrinsicWidth;
    public int intrinsicHeight;
    public BitmapShader shader;
    public int gravity = Gravity.FILL;
    public final Resources resources;

    public RoundedDrawable(Resources resources, Bitmap bitmap) {
        // Density is set before setBitmap so the intrinsic size is scaled to the display. For
        // example, a 100 px bitmap marked 160 dpi on a 480 dpi screen reports 300.
        density = resources.getDisplayMetrics().densityDpi;
        this.resources = resources;
        setBitmap(bitmap);
        // Set after setBitmap, so a null bitmap is replaced lazily in draw rather than here, and
        // until then the intrinsic size stays -1.
        placeholderRes = R.drawable.mrgs_banner_placeholder;
    }

    public final void setCornerRadius(float radius) {
        if (this.radius == radius) {
            return;
        }
        // 0.05 is the same threshold getOpacity uses. updateDestRect reinstalls the shader
        // whenever it recomputes, so a null shader set here lasts only until the bounds or bitmap
        // change.
        if (radius > 0.05f) {
            paint.setShader(shader);
        } else {
            paint.setShader(null);
        }
        this.radius = radius;
        invalidateSelf();
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            this.intrinsicWidth = bitmap.getScaledWidth(density);
            this.intrinsicHeight = this.bitmap.getScaledHeight(density);
            shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        } else {
            // -1 reports that the drawable has no intrinsic size.
            this.intrinsicHeight = -1;
            this.intrinsicWidth = -1;
            shader = null;
        }
        dirty = true;
        invalidateSelf();
    }

    // Subclasses supply the gravity placement of the bitmap inside the bounds.
    public void applyGravity(int gravity, int w, int h, Rect bounds, Rect outRect) {
        throw new NullPointerException();
    }

    public final void updateDestRect() {
        if (!dirty) {
            return;
        }

        Rect dest = destRect;

        // The intrinsic size, not the bitmap's pixel size, is placed, and with FILL gravity the
        // destination rect covers the whole bounds.
        applyGravity(gravity, intrinsicWidth, intrinsicHeight, getBounds(), dest);

        destRectF.set(destRect);

        if (shader != null) {
            // Maps bitmap pixels onto the destination rect. For a destination of (10,20)-(210,120)
            // and a 400x200 bitmap, this translates by (10,20) and then scales by 0.5 on both
            // axes.
            matrix.setTranslate(destRectF.left, destRectF.top);
            matrix.preScale(destRectF.width() / bitmap.getWidth(), destRectF.height() / bitmap.getHeight());

            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
        }

        dirty = false;
    }

    public int placeholderRes = -1;

    @Override
    public final void draw(@NonNull Canvas canvas) {
        Bitmap bitmap = this.bitmap;
        // Rasterizes the placeholder at the current bounds size and installs it through setBitmap,
        // so later draws reuse it. The bounds must have a positive width and height, because
        // Bitmap.createBitmap rejects zero.
        if (bitmap == null && placeholderRes != -1) {
            int w = getBounds().width();
            int h = getBounds().height();
            Drawable placeholder = DisplayMetricsUtils.getDrawable(resources, placeholderRes, null);
            if (placeholder == null) {
                bitmap = null;
            } else {
                placeholder.setBounds(0, 0, w, h);
                Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                placeholder.draw(new Canvas(image));

                bitmap = image;
                setBitmap(bitmap);
            }
        }
        if (bitmap == null) {
            return;
        }

        updateDestRect();

        // The shadow offset depends on orientation: for a 100 px tall destination rect, a
        // wider-than-tall bitmap casts 5.2 px downward and any other casts 1 px. The color comes
        // from l_2.a on API 23 and up, and otherwise from the mrgs_banner_shadow_dark_40 resource.
        float shadowRadius = resources.getDimensionPixelSize(R.dimen.mrgs_showcase_banner_shadow_radius);
        if (bitmap.getWidth() > bitmap.getHeight()) {
            shadowPaint.setShadowLayer(shadowRadius, 0, destRectF.height() * 0.052F,
                    Build.VERSION.SDK_INT >= 23? l_2.a(resources) : resources.getColor(R.color.mrgs_banner_shadow_dark_40));
        } else {
            shadowPaint.setShadowLayer(shadowRadius, 0, destRectF.height() * 0.01F,
                    Build.VERSION.SDK_INT >= 23? l_2.a(resources) : resources.getColor(R.color.mrgs_banner_shadow_dark_40));
        }

        // Both paths draw the shadow rect first so the image covers it. Without a shader, the
        // bitmap is stretched into destRect with square corners.
        if (paint.getShader() == null) {
            canvas.drawRoundRect(destRectF, radius, radius, shadowPaint);
            canvas.drawBitmap(bitmap, null, destRect, paint);
        } else {
            canvas.drawRoundRect(destRectF, radius, radius, shadowPaint);
            canvas.drawRoundRect(destRectF, radius, radius, paint);
        }


    }

    @Override
    public final void setAlpha(int alpha) {
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        // Only marks the placement dirty, so recomputation waits for the next draw or outline
        // query.
        super.onBoundsChange(bounds);
        dirty = true;
    }

    @Override
    public final int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public final int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public final int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public final ColorFilter getColorFilter() {
        return paint.getColorFilter();
    }

    @Override
    public final void setDither(boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public final void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public final int getOpacity() {
        // Opaque only when a bitmap without alpha fills the bounds at full alpha with square
        // corners, because rounding leaves the corners uncovered.
        if (gravity != Gravity.FILL
                || bitmap == null
                || bitmap.hasAlpha()
                || paint.getAlpha() < 255) {
            return PixelFormat.TRANSLUCENT;
        }
        if (radius > 0.05f) {
            return PixelFormat.TRANSLUCENT;
        }

        return PixelFormat.OPAQUE;
    }

}
