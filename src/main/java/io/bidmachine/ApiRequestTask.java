/*
 * Immutable holder pairing an AdRequest with a request id and the ApiRequest.Builder prepared for
 * it; it adds no behavior of its own.
 */
package io.bidmachine;

public final class ApiRequestTask implements AppMeasurementData {

    public final AdRequest request;
    public final String requestId;
    public final ApiRequest.Builder builder;

    public ApiRequestTask(AdRequest request, String requestId, ApiRequest.Builder builder) {
        this.request = request;
        this.requestId = requestId;
        this.builder = builder;
    }
}
