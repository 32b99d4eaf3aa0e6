package io.didomi.sdk.exceptions;

/** Thrown by calls that need the consent SDK to be ready. */
public class DidomiNotReadyException extends Exception {
    public DidomiNotReadyException() {
        super("Didomi SDK is not ready. Use the onReady callback to access this method.");
    }
}
