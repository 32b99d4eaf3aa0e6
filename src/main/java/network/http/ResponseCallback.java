package network.http;

/**
 * Outcome callback receiving an untyped result on success or an untyped error on failure.
 */
public interface ResponseCallback {

    void onSuccess(Object data);

    void onFailure(Object error);
}
