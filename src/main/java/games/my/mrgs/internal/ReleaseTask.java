/*
 * Runs one of two actions on an MRGServiceImpl, chosen by taskType. Type 0 toggles in-app
 * tracking. Any other value cancels the store manager's update job, if one exists, and clears the
 * reference so no job is held afterwards.
 */
package games.my.mrgs.internal;

import games.my.mrgs.internal.store.StoreManager;
import kotlinx.coroutines.Job;

public final class ReleaseTask implements Runnable {
    public final int taskType;
    public final MRGServiceImpl owner;

    public ReleaseTask(MRGServiceImpl owner, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                owner.toggleInAppTracking();
                break;
            default:
                StoreManager storeManager = owner.store;
                Job updateJob = storeManager.updateJob;
                if (updateJob != null) updateJob.cancel(null);
                storeManager.updateJob = null;
                break;
        }
    }
}
