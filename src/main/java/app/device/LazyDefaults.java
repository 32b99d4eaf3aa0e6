package app.device;

import games.my.mrgs.internal.ReflectionUtils;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The Firebase app instance id sent with the API requests: whether Firebase Analytics is in the
 * app, the id once read, and whether reading it has failed.
 */
public final class LazyDefaults {
    public static final Lazy<Boolean> hasFirebaseAnalytics =
            LazyKt.lazy(() -> ReflectionUtils.classExists("com.google.firebase.analytics.FirebaseAnalytics"));
    public static volatile String firebaseAppInstanceId;
    public static volatile boolean appInstanceIdLookupFailed;
}
