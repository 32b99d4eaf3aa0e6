/*
 * Checked exception that carries a numeric error code alongside its message.
 */
package com.bytedance.sdk.component.jsbridge;

public class BridgeException extends Exception {

    int code;
    String message;

    public BridgeException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
