/*
 * Exposes a single static method, hashSegment, which passes a string and two integers straight to
 * an external routine and returns its int result.
 */
package com.drabenex.xmediator.core.api.entities;

public final class HashHelper {

    public static int hashSegment(String value, int multiplier, int addend) {
        return androidx.datastore.preferences.protobuf.a_2.d(value, multiplier, addend);
    }
}
