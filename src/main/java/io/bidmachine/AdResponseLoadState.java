/*
 * Holds a loader name, a logger tagged "AdResponseLoader", and a mutable auction callback slot
 * that starts out null.
 */
package io.bidmachine;

import app.click.TaggedLogger;

public final class AdResponseLoadState {

    public final TaggedLogger logger = new TaggedLogger("AdResponseLoader");

    public final String name;
    public AuctionCallback loader;

    public AdResponseLoadState(String name) {
        this.name = name;
    }

}
