/*
 * Keeps one shared instance that runs DirectoryCreateTask jobs for downloadable items, each on its
 * own thread. The instance holds the cache directory name, a JSON config and an object built on
 * the looper from a_2.a(). Each job gets timeouts from the config and the cache's temp
 * subdirectory. a(cacheDirName, threads, config) must be called to get the instance, and a()
 * discards it.
 */
package com.ironsource.sdk.k;

import android.os.Handler;
import android.os.Looper;

import app.storage.DirectoryCreateTask;
import app.storage.DirectoryRequest;

import com.ironsource.environment.e.a_2;
import com.ironsource.sdk.utils.IronSourceStorageUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class d {
    public static d e;
    public c_2 a;
    public Thread d;
    public final String b;
    public final JSONObject c;

    /**
     * The temp subdirectory is deleted and then recreated, so each new instance starts with an
     * empty temp folder.
     */
    public d(String cacheDirName, JSONObject config) {
        this.b = cacheDirName;
        Looper downloadLooper = a_2.a();
        this.a = new c_2(downloadLooper);
        this.c = config;
        IronSourceStorageUtils.deleteFolder(IronSourceStorageUtils.buildAbsolutePathToDirInCache(cacheDirName, "temp"));
        IronSourceStorageUtils.makeDir(IronSourceStorageUtils.buildAbsolutePathToDirInCache(cacheDirName, "temp"));
    }

    /**
     * Only the first call's cacheDirName and config take effect; later calls return the existing
     * instance and ignore their arguments.
     */
    public static synchronized d a(String cacheDirName, a_2 threads, JSONObject config) {
        if (e == null) {
            e = new d(cacheDirName, config);
        }
        return e;
    }

    /**
     * Clearing e lets the next a(cacheDirName, threads, config) call build a fresh instance; a.a
     * is cleared before a is dropped.
     */
    public final synchronized void a() {
        e = null;
        if (a != null) {
            a.a = null;
            a = null;
        }
    }

    public final boolean b() {
        return d != null && d.isAlive();
    }

    public final void a(com.ironsource.sdk.h.c_2 downloadable, String pathToSave) {
        // Config timeouts are in seconds and default to 5; 5 becomes 5000 ms below.
        int connectionTimeout = c.optInt("connectionTimeout", 5);
        int readTimeout = c.optInt("readTimeout", 5);

        DirectoryRequest request = new DirectoryRequest(downloadable, pathToSave, (int)TimeUnit.SECONDS.toMillis(connectionTimeout), (int) TimeUnit.SECONDS.toMillis(readTimeout), IronSourceStorageUtils.buildAbsolutePathToDirInCache(b, "temp"));
        DirectoryCreateTask task = new DirectoryCreateTask(request, a);
        // The thread is kept in d so b() can tell whether it is still running; each call replaces
        // the previous reference.
        d = new Thread(task);
        d.start();
    }

    /**
     * Returns the thread unstarted, with uiHandler passed to the task in place of a; a timeout of
     * 0 or less falls back to the config value, so 0 becomes 5 seconds when the config has none.
     */
    public Thread a(com.ironsource.sdk.h.c_2 downloadable, String pathToSave, int connectionTimeout, int readTimeout, Handler uiHandler) {
        if (connectionTimeout <= 0) {
            connectionTimeout = c.optInt("connectionTimeout", 5);
        }

        if (readTimeout <= 0) {
            readTimeout = c.optInt("readTimeout", 5);
        }
        DirectoryRequest request = new DirectoryRequest(downloadable, pathToSave, (int) TimeUnit.SECONDS.toMillis(connectionTimeout), (int) TimeUnit.SECONDS.toMillis(readTimeout), IronSourceStorageUtils.buildAbsolutePathToDirInCache(b, "temp"));
        DirectoryCreateTask task = new DirectoryCreateTask(request, uiHandler);
        return new Thread(task);
    }
}
