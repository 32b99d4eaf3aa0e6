/*
 * A Runnable posted by VendorIdTask that passes a caught exception unchanged to the owner's
 * callback through onFailure.
 */
package games.my.mrgs.internal;

public final class VendorIdFailureTask implements Runnable {
    public final VendorIdTask owner;
    public final Exception ex;

    public VendorIdFailureTask(VendorIdTask owner, Exception ex) {
        this.owner = owner;
        this.ex = ex;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.callback.onFailure(this.ex);
    }
}
