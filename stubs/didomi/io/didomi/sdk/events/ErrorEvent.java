package io.didomi.sdk.events;

/** Sent when initialization fails. */
public class ErrorEvent extends Event {
    private final String errorMessage;

    public ErrorEvent(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
