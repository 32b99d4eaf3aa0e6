package games.my.mrgs.internal;

/**
 * Hands the resolved vendor ID to the owning task's callback; posted from VendorIdTask.run.
 */
public final class VendorIdSuccessTask implements Runnable {
    public final VendorIdTask owner;
    public final String vendorId;

    public VendorIdSuccessTask(VendorIdTask vendorIdTask, String str) {
        this.owner = vendorIdTask;
        this.vendorId = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.callback.onSuccess(this.vendorId);
    }
}
