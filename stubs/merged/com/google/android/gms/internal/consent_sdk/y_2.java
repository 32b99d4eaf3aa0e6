/*
 * Stand-in for a merged helper class: the request body form that the MRGS HTTP code builds and
 * reads (bytes in d, their length in b, media type in c).
 */
package com.google.android.gms.internal.consent_sdk;

import java.nio.charset.StandardCharsets;

public final class y_2 {
    public final int b;
    public final Object c;
    public final Object d;

    public y_2(Object mediaType, byte[] bytes) {
        this.c = mediaType;
        this.d = bytes;
        this.b = bytes.length;
    }

    public static y_2 d(Object mediaType, String content) {
        return new y_2(mediaType, content.getBytes(StandardCharsets.UTF_8));
    }

    public static y_2 e(Object mediaType, byte[] content) {
        return new y_2(mediaType, content);
    }
}
