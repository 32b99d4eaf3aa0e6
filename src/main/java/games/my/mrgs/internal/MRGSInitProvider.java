/*
 * A ContentProvider used only for its onCreate hook. Every data method returns 0 or null. onCreate
 * records startup progress on the shared SelfDiagnostics reporter and hands the context to
 * MRGServiceImpl. If the context is an Application, it then registers an activity lifecycle
 * listener that feeds the LifecycleTracker singleton.
 */
package games.my.mrgs.internal;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.diagnostics.DiagnosticsReporter;

import games.my.mrgs.internal.diagnostics.SelfDiagnostics;
import games.my.mrgs.internal.lifecycle.ActivityLifecycleListener;
import games.my.mrgs.internal.lifecycle.LifecycleTracker;

public class MRGSInitProvider extends ContentProvider {

    /**
     * The data methods return 0 or null, as the provider exposes no data.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        final DiagnosticsReporter diagnostics = SelfDiagnostics.reporter;
        // The flags record how far startup got: initCalled is set here, withApplication once the
        // context is an Application, and sessionWatcherInitCalled after registration.
        diagnostics.initCalled = true;
        Context context = getContext();
        // The context is stored before the Application check, so the service gets it even when
        // lifecycle watching cannot start.
        MRGServiceImpl.setAppContext(context);
        if (context instanceof Application) {
            diagnostics.withApplication = true;
            Log.d("MRGSInitProvider", "Starting lifecycle watcher");
            LifecycleTracker tracker = LifecycleTracker.getInstance();
            ((Application) context).registerActivityLifecycleCallbacks(new ActivityLifecycleListener(tracker));
            diagnostics.sessionWatcherInitCalled = true;
            // Both branches return false; the outcome is recorded in the diagnostics flags, not in
            // the return value.
            return false;
        } else {
            Log.d("MRGSInitProvider", "Starting lifecycle watcher was failed, cause applicationContest is null");
            return false;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
