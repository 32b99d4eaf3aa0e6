package app.device;

import com.weldedor.android.xmediator.core.internal.dx0;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class LazyDefaults {
    public static String cachedName = null;
    public static boolean isReady = false;
    /**
     * The initializer runs once, on first read, in Kotlin's default synchronized lazy mode.
     */
    public static final Lazy lazyValue = LazyKt.lazy(new dx0(27));
}
