/*
 * Two ways to run a Unit function: queued on the main thread, or synchronously on the caller's
 * thread.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions;

import android.os.Handler;
import android.os.Looper;

import com.drabenex.xmediator.core.utils.logging.Category;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class MainThreadExecutor {
    @NotNull
    public static final String LOG_TAG = Category.constructor_impl("ADAPTER-LOADER");

    public static final void postToMain(Function0<Unit> function) {
        // Builds a new main-Looper Handler on each call and returns at once, while the function
        // runs later.
        new Handler(Looper.getMainLooper()).post(new androidx.appcompat.widget.c(function, 15));
    }

    public static final void runNow(Function0 function) {
        function.invoke();
    }
}
