/*
 * Passes the binder and interface descriptor to its superclass, adding only the ServiceBase type.
 */
package app.binder;

import android.os.IBinder;

public final class ServiceProxy extends com.google.android.gms.internal.common.a_2 implements ServiceBase {

    public ServiceProxy(IBinder target, String descriptor) {
        super(target, descriptor);
    }

}
