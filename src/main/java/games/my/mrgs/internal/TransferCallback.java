/*
 * Receives transfer outcomes; ServerRequest calls onError with a non-empty response body and
 * onResponse when the body is empty.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSMap;

public interface TransferCallback {
    void onResponse(MRGSMap errors, String object, MRGSMap info);
    void onError(MRGSMap params, String body);
}
