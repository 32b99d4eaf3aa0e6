/*
 * Singleton NamedCode carrying a fixed message about consent gathered in an earlier session.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ConsentAlreadyGathered extends NamedCode {
    public static final ConsentAlreadyGathered INSTANCE = new ConsentAlreadyGathered();

    public ConsentAlreadyGathered() {
        super("Consent already gathered on a previous session.", 2);
    }
}
