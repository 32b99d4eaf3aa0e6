/*
 * A Runnable posted by VendorIdTask that hands the fetched vendor id to the owner's callback
 * through onSuccess, on whatever thread StringUtils.post runs it.
 */
package games.my.mrgs.internal;

public final class VendorIdSuccessTask implements Runnable {
    public final VendorIdTask owner;
    public final String vendorId;

    public VendorIdSuccessTask(VendorIdTask owner, String vendorId) {
        this.owner = owner;
        this.vendorId = vendorId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.callback.onSuccess(this.vendorId);
    }
}
