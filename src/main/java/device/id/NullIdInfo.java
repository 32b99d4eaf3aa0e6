/*
 * Id info for disabled sources: it has no id and always reports limit ad tracking as enabled.
 */
package device.id;

public final class NullIdInfo implements IdProvider.IdInfo {

    @Override
    public final boolean isLimitAdTrackingEnabled() {
        return true;
    }

    @Override
    public final String getId() {
        return null;
    }
}
