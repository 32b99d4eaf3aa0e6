// Stand-in for the Pangle SDK's screen unit helper.
package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;

public final class UiUtils {
    private UiUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
