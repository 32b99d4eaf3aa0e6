/*
 * Load listener whose behavior is selected by kind. Kind 0 treats its target as an AgreementStatus
 * and handles a parsing load's events, while any other kind treats its target as a DispatchHolder
 * and checks TimeSync state after a load. A completed load either stores a server time offset and
 * reprocesses the manifest, or signals initialization. Errors in either mode report a time sync
 * error to an AgreementStatus and stop retries.
 */
package exoplayer;

import android.net.Uri;

import app.bridge.DispatchHolder;

import com.google.android.gms.internal.ads.a0_2;

import events.LoadEventDispatcher;

import java.io.IOException;
import java.util.ConcurrentModificationException;

import loader.LoadActions;
import loader.LoadListener;
import loader.LoadTask;
import loader.ParsingLoadTask;

import loading.LoadEventRecord;

import timesync.TimeSync;

public final class LoaderCallback implements LoadListener {
    /**
     * Selects the branch in every callback; the target must have the type that branch casts to, or
     * a ClassCastException follows.
     */
    public final int kind;
    public final Object target;

    public LoaderCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLoadCanceled(LoadTask task, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
        switch (this.kind) {
            case 0:
                ParsingLoadTask loadable = (ParsingLoadTask) task;
                AgreementStatus agreementStatus = (AgreementStatus) this.target;
                // Only kind 0 reacts to cancellation; other kinds ignore it.
                agreementStatus.onLoadCanceled(loadable, loadDurationMs);
                break;
            default:
                break;
        }
    }

    private final void ignoreLoad(LoadTask task, long elapsedRealtimeMs, long loadDurationMs, boolean released) {
    }

    @Override
    public final void onLoadCompleted(LoadTask task, long elapsedRealtimeMs, long loadDurationMs) {
        switch (this.kind) {
            case 0:
                ParsingLoadTask loadable = (ParsingLoadTask) task;
                AgreementStatus agreementStatus = (AgreementStatus) this.target;
                Object from = LoadEventRecord.idSource;
                long taskId = loadable.taskId;
                Uri uri = loadable.dataSource.lastUri;
                final LoadEventRecord loadEventInfo = new LoadEventRecord(loadDurationMs);
                // The completed event is dispatched before the offset is stored, with -1, nulls
                // and -9223372036854775807L passed for the remaining arguments.
                agreementStatus.eventDispatcher.loadCompleted(loadEventInfo, loadable.dataType, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L);
                // The load result must be a Long. The offset is that value minus
                // elapsedRealtimeMs, e.g. 1 000 500 - 500 = 1 000 000, and it is set before
                // processManifest(true) so the reprocessing sees it.
                agreementStatus.serverTimeOffsetMs = ((Long) loadable.result) - elapsedRealtimeMs;
                agreementStatus.processManifest(true);
                break;
            default:
                DispatchHolder dispatchHolder = (DispatchHolder) this.target;
                boolean initialized;
                // The flag is read under TimeSync.lock so this check sees the value as last
                // written under that lock.
                synchronized (TimeSync.lock) {
                    initialized = TimeSync.initialized;
                }

                if (!initialized) {
                    // A TimeSync that is not yet initialized is reported as an IOException
                    // wrapping a ConcurrentModificationException.
                    final ConcurrentModificationException concurrentModificationException = new ConcurrentModificationException();
                    IOException ioException = new IOException((Throwable) concurrentModificationException);
                    AgreementStatus linkIds = (AgreementStatus) dispatchHolder.source;
                    linkIds.onTimeSyncError(ioException);
                } else {
                    dispatchHolder.onInitialized();
                }
                break;
        }
    }

    @Override
    public final a0_2 onLoadError(LoadTask task, long elapsedRealtimeMs, long loadDurationMs, IOException ioException, int errorCount) {
        switch (this.kind) {
            case 0:
                ParsingLoadTask loadable = (ParsingLoadTask) task;
                AgreementStatus agreementStatus = (AgreementStatus) this.target;
                LoadEventDispatcher eventDispatcher = agreementStatus.eventDispatcher;
                Object from = LoadEventRecord.idSource;
                long taskId = loadable.taskId;
                Uri uri = loadable.dataSource.lastUri;
                final LoadEventRecord loadEventInfo = new LoadEventRecord(loadDurationMs);
                eventDispatcher.loadError(loadEventInfo, loadable.dataType, ioException, true);
                agreementStatus.onTimeSyncError(ioException);
                // Errors never trigger a retry in either mode.
                return LoadActions.NO_RETRY;
            default:
                DispatchHolder dispatchHolder = (DispatchHolder) this.target;
                ((AgreementStatus) dispatchHolder.source).onTimeSyncError(ioException);
                return LoadActions.NO_RETRY;
        }
    }
}
