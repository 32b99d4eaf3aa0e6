/*
 * Wraps a task posted on a Flow's handler as a coroutine DisposableHandle, so disposing removes
 * the task before it runs.
 */
package callbacks;

import kotlinx.coroutines.DisposableHandle;

public final class HandlerDisposable implements DisposableHandle
{
    public final Flow host;
    public final Runnable task;

    public HandlerDisposable(Flow host, Runnable task)
    {
        this.host = host;
        this.task = task;
    }

    // Cancels the pending task on the host's handler
    @Override
    public final void dispose()
    {
        host.handler.removeCallbacks(task);
    }
}
