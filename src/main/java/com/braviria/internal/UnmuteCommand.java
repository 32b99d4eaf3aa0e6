/*
 * Command sent to the JS side with the name "unmute" and no payload.
 */
package com.braviria.internal;

public final class UnmuteCommand extends JsEvent3 {
    public UnmuteCommand() {
        super("unmute");
    }
}
