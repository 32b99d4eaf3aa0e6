/*
 * Formats a log line from an int code and a message when invoke is called. Type 0 builds "Key
 * Changed: <message> with value: <code>" directly. Any other type passes a prefix, the code and
 * the message to a_2.j. For example, key "gdpr" with vendor 755 gives "Key Changed: gdpr with
 * value: 755".
 */
package com.drabenex.xmediator.consent.infrastructure;

import kotlin.jvm.functions.Function0;

public final class LogMessageSupplier implements Function0 {
    public final int type;
    public final int code;
    public final String message;

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return "Key Changed: " + this.message + " with value: " + this.code;
            case 1:
                return androidx.constraintlayout.motion.widget.a_2.j("Initialization: error ", this.code, " msg ", this.message);
            case 2:
                return androidx.constraintlayout.motion.widget.a_2.j("Interstitial: load fail Code: ", this.code, " Message: ", this.message);
            default:
                return androidx.constraintlayout.motion.widget.a_2.j("Interstitial: load fail Code: ", this.code, " Message: ", this.message);
        }
    }

    /**
     * Shortcut for type 0: the key becomes the message and the vendor ID becomes the code.
     */
    public LogMessageSupplier(String key, int vendorID) {
        this.type = 0;
        this.message = key;
        this.code = vendorID;
    }


    public LogMessageSupplier(int code, String message, int type) {
        this.type = type;
        this.code = code;
        this.message = message;
    }
}
