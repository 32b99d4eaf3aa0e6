/*
 * Shared NamedCode instance that carries the consent-gathered success message with code 1.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ConsentGatheredState extends NamedCode {

    public static final ConsentGatheredState INSTANCE = new ConsentGatheredState();

    public ConsentGatheredState() {
        super("Consent gathered successfully.", 1);
    }

}
