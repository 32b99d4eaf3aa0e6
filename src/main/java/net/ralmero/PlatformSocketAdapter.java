/*
 * A subclass of AgreementManager built from a class object, with a PRIORITY of 0.
 */
package net.ralmero;

public final class PlatformSocketAdapter extends AgreementManager {

    public static final int PRIORITY = 0;


    public PlatformSocketAdapter(Class<?> cls) {
        super(cls);
    }
}
