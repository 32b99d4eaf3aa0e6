// Stand-in for the Pangle SDK's handler that answers several function names.
package com.bytedance.sdk.component.jsbridge;

import java.util.Set;

public abstract class BatchHandler<P, R> extends SyncHandler<P, R> {
    private Set<String> names;

    public void setNames(Set<String> names) {
        this.names = names;
    }

    public Set<String> getNames() {
        return names;
    }
}
