/*
 * Command sent to the JS side with the name "mute" and no payload.
 */
package com.braviria.internal;

public final class MuteCommand extends JsEvent3 {
    public MuteCommand() {
        super("mute");
    }
}
