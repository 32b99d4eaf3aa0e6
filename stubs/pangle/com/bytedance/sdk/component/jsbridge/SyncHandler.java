// Stand-in for the Pangle SDK's synchronous JS bridge handler: answers a call at once.
package com.bytedance.sdk.component.jsbridge;

import com.bytedance.sdk.component.ufm.task.PrioritizedTask;

public abstract class SyncHandler<P, R> extends BaseJsbHandler<P, R> {
    public abstract R invoke(String name, P args, PrioritizedTask task) throws Exception;
}
