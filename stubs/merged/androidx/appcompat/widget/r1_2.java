/*
 * Stand-in for one merged-lambda Runnable (a class serving many SDKs' callbacks by a kind number):
 * only the kinds that the built code creates. Kinds 27 and 28 fetch the advertising and vendor
 * identifiers in the background at service start.
 */
package androidx.appcompat.widget;

import app.bridge.DispatchHolder;
import app.bridge.TaggedHolder;

public final class r1_2 implements Runnable {
    private final Object target;
    private final int kind;

    public r1_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 27) {
            ((DispatchHolder) target).fetch();
        } else {
            ((TaggedHolder) target).fetch();
        }
    }
}
