package com.jalsatix;

import android.content.Intent;
import android.os.Bundle;

/**
 * One piece of platform code that the engine reaches by action name through
 * Activity.processPlatformExtension. Every callback does nothing by default; process answers null,
 * which lets the next registered extension try the action.
 */
public class PlatformExtension {
    /** Later outcomes of an action go back to the engine under that action's name. */
    public static native void nativeResponse(String action, String data);

    public String process(Activity activity, String action, String data) {
        return null;
    }

    /** True when this extension handled the result, which stops the dispatch. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
