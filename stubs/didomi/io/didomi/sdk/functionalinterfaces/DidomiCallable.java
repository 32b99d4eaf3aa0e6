package io.didomi.sdk.functionalinterfaces;

/** Work run once the consent SDK is ready. */
public interface DidomiCallable {
    void call() throws Exception;
}
