/*
 * Activity base class that relays every lifecycle callback and activity result to a static list of
 * PlatformExtension objects, in the order they were registered. Each lifecycle hook calls the
 * superclass first and then notifies the extensions. Because the list is static, one registration
 * serves every instance of this activity. processPlatformExtension passes a named action to each
 * extension in turn and stops at the first one that answers.
 */
package com.jalsatix;

import android.content.Intent;
import android.os.Bundle;

import com.DRATATIA.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class Activity extends com.DRATATIA.Activity {
    /**
     * Shared by all instances, and registration order is dispatch order; the lifecycle hooks and
     * processPlatformExtension lock on this list while they iterate.
     */
    private static ArrayList<PlatformExtension> m_platform_extensions = new ArrayList<>();

    // The first extension that handles the result stops the dispatch.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super.onActivityResult runs only when every extension returns false; with two extensions
        // where the second returns true, the superclass never sees the result.
        Iterator<PlatformExtension> it = m_platform_extensions.iterator();
        while (it.hasNext()) {
            if (it.next().onActivityResult(this, requestCode, resultCode, data)) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass runs first so the activity is fully set up before extensions get it;
        // GPSPlatformExtension stores this reference here for launching its UI and resolution
        // activities.
        super.onCreate(savedInstanceState);
        synchronized (m_platform_extensions) {
            Iterator<PlatformExtension> it = m_platform_extensions.iterator();
            while (it.hasNext()) {
                it.next().onActivityCreated(this, savedInstanceState);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Extensions are notified after the superclass has finished its own teardown.
        super.onDestroy();
        synchronized (m_platform_extensions) {
            Iterator<PlatformExtension> it = m_platform_extensions.iterator();
            while (it.hasNext()) {
                it.next().onActivityDestroyed(this);
            }
        }
    }

    public void onError(Exception e) {
        // Only logs the exception; nothing is rethrown or passed to the extensions.
        Log.e("activity", "Error : " + e);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each hook holds the list's monitor while iterating, so hooks that lock the list run one
        // at a time.
        synchronized (m_platform_extensions) {
            Iterator<PlatformExtension> it = m_platform_extensions.iterator();
            while (it.hasNext()) {
                it.next().onActivityPaused(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        synchronized (m_platform_extensions) {
            Iterator<PlatformExtension> it = m_platform_extensions.iterator();
            while (it.hasNext()) {
                it.next().onActivityResumed(this);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        synchronized (m_platform_extensions) {
            Iterator<PlatformExtension> it = m_platform_extensions.iterator();
            while (it.hasNext()) {
                it.next().onActivitySaveInstanceState(this, outState);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        synchronized (m_platform_extensions) {
            Iterator<PlatformExtension> it = m_platform_extensions.iterator();
            while (it.hasNext()) {
                it.next().onActivityStarted(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        synchronized (m_platform_extensions) {
            Iterator<PlatformExtension> it = m_platform_extensions.iterator();
            while (it.hasNext()) {
                it.next().onActivityStopped(this);
            }
        }
    }

    /**
     * Appends without checking for duplicates, so an extension registered twice receives every
     * callback twice. An extension registered after an activity's onCreate never gets
     * onActivityCreated for that activity.
     */
    public static void registerPlatformExtension(PlatformExtension extension) {
        m_platform_extensions.add(extension);
    }

    // Returns the first non-null answer given by a registered extension.
    public String processPlatformExtension(String action, String data) {
        synchronized (m_platform_extensions) {
            Iterator<PlatformExtension> iterator = m_platform_extensions.iterator();
            while (iterator.hasNext()) {
                // A null answer passes the action on; for example GPSPlatformExtension answers
                // "GPSLogin" with "progress" or "failed", so later extensions never see it. When
                // every extension returns null, the method returns null.
                String result = iterator.next().process(this, action, data);
                if (result != null) {
                    return result;
                }
            }
            return null;
        }
    }
}
