/*
 * Command sent to the JS side with the name "load" and no payload.
 */
package com.braviria.internal;

public final class LoadCommand extends JsEvent3 {
    public LoadCommand() {
        super("load");
    }
}
