/*
 * Builds a lookup from integer error code to message text once, when the class initialises.
 * BraviriaBaseException reads it when no message is given.
 */
package com.braviria.internal;

import java.util.HashMap;

public abstract class ErrorMessages {
    /**
     * This is a raw HashMap keyed by boxed Integer, so a lookup with a Long key misses. The map is
     * public and mutable, so a put elsewhere changes the defaults for every exception created
     * afterwards.
     */
    public static final HashMap MESSAGES;

    static {
        HashMap messages = new HashMap<>();
        messages.put(0, "Unknown Error Occurred.");
        messages.put(1, "App key is invalid.");
        messages.put(2, "Braviria is not initialized. Please call Braviria.initialize() to initialize.");
        messages.put(10003, "Unable to play advertisement");
        messages.put(10004, "Advertisement failed to download");
        messages.put(20005, "Braviria is already playing different ad.");
        messages.put(20006, "There is not enough file system size on a device to download assets for an ad.");
        messages.put(20007, "Network error. Try again later");
        messages.put(20008, "Assets download failed.");
        messages.put(10002, "Network permissions not granted. Please check manifest for android.permission.INTERNET and android.permission.ACCESS_NETWORK_STATE");
        messages.put(10001, "The SDK minimum version should not be overridden. Will not work as expected.");
        messages.put(21, "Out of memory");
        messages.put(20009, "Request timeout.");
        messages.put(9, "Server returned an unexpected response object or failed to load the downloaded data.");
        // The field is assigned only after every entry has been added, inside the static
        // initializer, so readers see the complete table.
        MESSAGES = messages;
    }
}
