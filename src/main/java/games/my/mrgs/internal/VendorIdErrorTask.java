/*
 * A Runnable posted by VendorIdTask that reports a NoClassDefFoundError to the owner's callback as
 * a ClassNotFoundException with the same message and cause.
 */
package games.my.mrgs.internal;

public final class VendorIdErrorTask implements Runnable {
    public final VendorIdTask owner;
    public final NoClassDefFoundError ex;

    public VendorIdErrorTask(VendorIdTask owner, NoClassDefFoundError ex) {
        this.owner = owner;
        this.ex = ex;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.owner.callback.onFailure(new ClassNotFoundException(this.ex.getMessage(), this.ex.getCause()));
    }
}
