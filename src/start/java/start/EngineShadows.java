package start;

import com.DRATATIA.Engine;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.shadows.ShadowActivity;

/**
 * The engine's native side under Robolectric: each native method of the project is shadowed and
 * handed to the engine stand-in, which prints what it received. Found through ServiceLoader
 * (META-INF/services on the test class path), so the start and every test get it. The activity
 * shadows extend Robolectric's own, which they take the place of.
 */
public class EngineShadows implements ShadowProvider {
    @Override
    public void reset(ClassTracker tracker) {
    }

    /** Only the classes that declare native methods are instrumented. */
    @Override
    public String[] getProvidedPackageNames() {
        return new String[] {"com.sellevan.common.BaseActivity", "com.sellevan.common.AsyncPopup",
                "com.sellevan.common.GPActivity", "com.jalsatix.PlatformExtension"};
    }

    @Override
    public Collection<java.util.Map.Entry<String, String>> getShadows() {
        return Arrays.asList(
                new AbstractMap.SimpleEntry<>("com.sellevan.common.BaseActivity", BaseActivityNatives.class.getName()),
                new AbstractMap.SimpleEntry<>("com.sellevan.common.AsyncPopup", AsyncPopupNatives.class.getName()),
                new AbstractMap.SimpleEntry<>("com.sellevan.common.GPActivity", GPActivityNatives.class.getName()),
                new AbstractMap.SimpleEntry<>("com.jalsatix.PlatformExtension", PlatformExtensionNatives.class.getName()));
    }

    @Implements(className = "com.sellevan.common.BaseActivity")
    public static class BaseActivityNatives extends ShadowActivity {
        @Implementation
        protected static void reportError(String stacktrace) { Engine.receive("reportError", stacktrace); }

        @Implementation
        protected void installANRHandler() { Engine.receive("installANRHandler"); }

        @Implementation
        protected void uninstallANRHandler() { Engine.receive("uninstallANRHandler"); }

        @Implementation
        protected static void initializeExtensions() { Engine.receive("initializeExtensions"); }

        @Implementation
        protected static void onAsyncResolve(long delegate, String what) { Engine.receive("onAsyncResolve", delegate, what); }
    }

    @Implements(className = "com.sellevan.common.AsyncPopup")
    public static class AsyncPopupNatives {
        @Implementation
        protected static void onAlertDialogCancel(long pointer) { Engine.receive("onAlertDialogCancel", pointer); }

        @Implementation
        protected static void onAlertDialogCancel2(long pointer) { Engine.receive("onAlertDialogCancel2", pointer); }

        @Implementation
        protected static void onAlertDialogClose(long pointer) { Engine.receive("onAlertDialogClose", pointer); }
    }

    @Implements(className = "com.sellevan.common.GPActivity")
    public static class GPActivityNatives extends BaseActivityNatives {
        @Implementation
        protected static void onShowAppReviewFailed(long delegate) { Engine.receive("onShowAppReviewFailed", delegate); }
    }

    @Implements(className = "com.jalsatix.PlatformExtension")
    public static class PlatformExtensionNatives {
        @Implementation
        protected static void nativeResponse(String action, String data) { Engine.receive("nativeResponse", action, data); }
    }
}
