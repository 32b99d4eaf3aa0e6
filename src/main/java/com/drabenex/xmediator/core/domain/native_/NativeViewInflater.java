package com.drabenex.xmediator.core.domain.native_;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.text.TextFormatHelper;

import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

/**
 * Helper for inflating native ad layouts
 */
public abstract class NativeViewInflater {

    /**
     * Inflate a layout resource into a View
     * @param context Context to use for inflation
     * @param layoutResId Layout resource ID to inflate
     * @return Inflated View or null if inflation fails
     */
    public static View inflateLayout(Context context, int layoutResId) {
        // Any Throwable from inflation is caught, so callers get null instead of a crash. They
        // must check the result for null.
        try {
            // With a null root and attachToRoot false, the bare inflated view is returned. Whoever
            // attaches it supplies the layout params.
            return LayoutInflater.from(context).inflate(layoutResId, null, false);
        } catch (Throwable e) {
            // ErrorLogSupplier kind 0 turns this exception into the inflate message only when the
            // supplier is invoked.
            XMediatorLogger.INSTANCE.error_brL6HTI(Category.Companion.getNative_07kVy60$com_weldedor_android_xmediator_core(),
                    new ErrorLogSupplier(0, e));
            return null;
        }
    }

    public static final String inflateErrorMessage(Throwable e) {
        return TextFormatHelper.appendMessage(e, new StringBuilder("Failed to inflate layout resource: "));
    }
}
