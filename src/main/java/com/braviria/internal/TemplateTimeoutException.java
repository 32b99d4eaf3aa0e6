/*
 * AptErrorBase for a timeout in milliseconds: the result of m0.i over two text pieces and millis
 * becomes the message, and two fixed numbers go to the base class.
 */
package com.braviria.internal;

public final class TemplateTimeoutException extends AptErrorBase {
    public TemplateTimeoutException(long millis) {
        super(androidx.datastore.preferences.protobuf.m0.i("Template didn't respond for ", millis, "ms"), 10019, 4);
    }
}
