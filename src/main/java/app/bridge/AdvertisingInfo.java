package app.bridge;

/**
 * One answer of an advertising identifier service.
 */
public interface AdvertisingInfo {
    String getId();
}
