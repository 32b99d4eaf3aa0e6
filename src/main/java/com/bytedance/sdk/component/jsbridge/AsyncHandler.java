/*
 * Base for JS bridge calls that answer later. The dispatcher calls execute, which stores the task
 * and the result callback and passes the arguments to the subclass's handle. The subclass then
 * finishes the call once, through resolve, reject or cancel, and the pending flag refuses any
 * further finish.
 */
package com.bytedance.sdk.component.jsbridge;

import com.bytedance.sdk.component.ufm.task.PrioritizedTask;

public abstract class AsyncHandler<P, R> extends BaseJsbHandler<P, R> {

    private boolean pending = true;
    private Callback callback;
    private PrioritizedTask task;

    /**
     * Any finish after the first ends up here: in debug mode it throws, otherwise it returns false
     * so the callback is skipped.
     */
    private boolean ensureActive() {
        if (pending) {
            return true;
        }
        DebugAssert.throwIfDebug(new IllegalStateException(
                "Jsb async call already finished: " + getName() + ", hashcode: " + hashCode()));
        return false;
    }

    public void markFinished() {
        pending = false;
        task = null;
    }

    /**
     * cancel before resolve/reject
     */
    public final void cancel() {
        reject(null);
    }

    /**
     * release before resolve/reject
     */
    public void release() {
        markFinished();
    }

    public final void resolve(R result) {
        if (ensureActive()) {
            callback.onResult(result);
            markFinished();
        }
    }

    public final void reject(Throwable error) {
        if (ensureActive()) {
            callback.onError(error);
            markFinished();
        }
    }

    /**
     * Must run before resolve or reject, because those use the callback stored here.
     */
    public void execute(P args, PrioritizedTask runnable, Callback callback) throws Exception {
        this.task = runnable;
        this.callback = callback;
        handle(args, runnable);
    }

    public abstract void handle(P args, PrioritizedTask task) throws Exception;

    public interface Callback {

        void onResult(Object result);

        void onError(Throwable throwable);
    }

    public interface Factory {

        AsyncHandler create();
    }
}
