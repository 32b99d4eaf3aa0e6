/*
 * Runs a callback on the Android main thread by posting it to a new Handler on the main Looper, or
 * at once on the caller's thread.
 */
package com.weldedor.android.xmediator.core.internal;

import android.os.Handler;
import android.os.Looper;

import com.drabenex.xmediator.core.utils.logging.Category;

import kotlin.jvm.functions.Function0;

public abstract class MainThreadRunner2 {
    public static final String LOADER_TAG = Category.constructor_impl("ADAPTER-LOADER");

    public static final void postToMainThread(final Function0 function0) {
        // Handler.post returns at once, and the callback runs later from the main message queue,
        // even when the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(new androidx.compose.ui.viewinterop.b_2(function0, 8));
    }

    public static final void runNow(Function0 function0) {
        function0.invoke();
    }
}
