package reflection;

import games.my.mrgs.MRGSLog;

/**
 * Calls one method of an object found by reflection; kind 1 is a broadcast receiver's onReceive.
 */
public final class ReflectionInvoker {
    public final int kind;
    public Object target;

    public ReflectionInvoker(int kind) {
        this.kind = kind;
    }

    public Object invoke(Class[] parameterTypes, Object... arguments) {
        if (target == null) {
            return null;
        }
        try {
            return target.getClass().getMethod("onReceive", parameterTypes).invoke(target, arguments);
        } catch (Exception e) {
            MRGSLog.error("[REFLECTION] Fail to invoke onReceive of " + target.getClass().getName(), e);
            return null;
        }
    }
}
