/*
 * Carries a batch, a timestamp and a force flag so that, when run, the task has a BatchUploader
 * prepare and then process that batch.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.z7;

public final class BatchUploadTask implements Runnable {
    public final int kind;
    public final z7 batch;
    public final long timestamp;
    public final boolean force;
    public final BatchUploader uploader;

    public BatchUploadTask(BatchUploader batchUploader, z7 batch, long timestamp, boolean force, int kind) {
        this.kind = kind;
        this.batch = batch;
        this.timestamp = timestamp;
        this.force = force;
        this.uploader = batchUploader;
    }

    @Override
    public final void run() {
        // Case 0 and the default make the same two calls, so any kind value gives the same steps.
        // prepare always runs on the batch before process is called with it.
        switch (kind) {
            case 0: {
                BatchUploader batchUploader = uploader;
                z7 pending = batch;
                batchUploader.prepare(pending);
                batchUploader.process(pending, timestamp, force);
                return;
            }
            default: {
                BatchUploader batchUploader = uploader;
                z7 pending = batch;
                batchUploader.prepare(pending);
                batchUploader.process(pending, timestamp, force);
                return;
            }
        }
    }
}
