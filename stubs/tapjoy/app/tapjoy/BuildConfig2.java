// Stand-in for the Tapjoy SDK's build settings: the log level it starts with.
package app.tapjoy;

public final class BuildConfig2 {
    public static final int level = android.util.Log.ERROR;

    private BuildConfig2() {
    }
}
