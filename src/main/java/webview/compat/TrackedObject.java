package webview.compat;

import java.util.HashSet;

public abstract class TrackedObject {

    public static final class TrackedObjectImpl extends TrackedObject {
    }

    /**
     * Nothing here removes entries, so every instance stays reachable through this static set.
     */
    public static final HashSet<TrackedObject> instances = new HashSet<>();

    // Every created instance is registered in instances.
    public TrackedObject() {
        instances.add(this);
    }
}
