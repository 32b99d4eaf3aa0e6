/*
 * Task with two cleanups chosen by kind. Kind 0 unbinds an InAppReviewConnection and fails its
 * pending tasks. Any other kind takes the owner of a RemoteServiceConnection and unlinks the death
 * recipient from its service.
 */
package app.review;

import binding.RemoteServiceConnection;

public final class ServiceCleanupTask extends ServiceTask {
    public final int kind;
    public final Object target;

    public ServiceCleanupTask(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void execute() {
        switch (this.kind) {
            case 0:
                InAppReviewConnection connection = (InAppReviewConnection) this.target;
                if (connection.service != null) {
                    connection.logger.log("Unbind from service.");
                    connection.context.unbindService(connection.serviceConnection);
                    connection.bound = false;
                    connection.service = null;
                    connection.serviceConnection = null;
                }
                // This runs even when nothing was bound, so waiting tasks fail either way.
                connection.failPendingRequests();
                break;
            default:
                InAppReviewConnection next = (InAppReviewConnection) ((RemoteServiceConnection) this.target).owner;
                next.logger.log("unlinkToDeath");
                // Expects service to be non-null here, unlike the kind 0 path, which checks first.
                next.service.asBinder().unlinkToDeath(next.deathRecipient, 0);
                next.service = null;
                next.bound = false;
        }
    }
}
