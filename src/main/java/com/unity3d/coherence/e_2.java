/*
 * Passes request bytes and its c_2 owner's native handle to CoherenceBridge, and returns the bytes
 * it gets back.
 */
package com.unity3d.coherence;

import attributes.AttributesRequest;

public final class e_2 {
    public final Object a;

    public e_2(Object owner) {
        this.a = owner;
    }

    public byte[] a(AttributesRequest request) {
        return CoherenceBridge.getCommonAttributes(((c_2) this.a).c, 2, request.data);
    }
}
