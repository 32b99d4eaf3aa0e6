/*
 * Converts an adapter-level load failure into the InstanceError reported for a mediation instance.
 * Variants that carry data are matched with instanceof and their values copied across.
 * Single-instance variants are compared with equals against their INSTANCE and mapped to the
 * matching InstanceError object.
 */
package com.drabenex.xmediator.core.domain.mediation.errors;

import com.drabenex.xmediator.core.api.entities.InstanceError;

import kotlin.NoWhenBranchMatchedException;

public abstract class AdapterLoadErrorMapper {
    /**
     * A null argument fails the first instanceof test and then throws NullPointerException at the
     * first equals call.
     */
    public static final InstanceError toInstanceError(AdapterLoadError adapterLoadError) {
        if (adapterLoadError instanceof AdapterLoadError.RequestFailed) {
            return new InstanceError.LoadFailed(((AdapterLoadError.RequestFailed) adapterLoadError).getAdapterCode(), ((AdapterLoadError.RequestFailed) adapterLoadError).getErrorName(), ((AdapterLoadError.RequestFailed) adapterLoadError).getReason());
        }
        if (adapterLoadError.equals(AdapterLoadError.InitTimeout.INSTANCE)) {
            return InstanceError.InitTimeout.INSTANCE;
        }
        if (adapterLoadError.equals(AdapterLoadError.Timeout.INSTANCE)) {
            return InstanceError.Timeout.INSTANCE;
        }
        if (adapterLoadError.equals(AdapterLoadError.Initialization.INSTANCE)) {
            return InstanceError.InitializationFailed.INSTANCE;
        }
        if (adapterLoadError.equals(AdapterLoadError.InvalidConfiguration.INSTANCE)) {
            // This is the only single-instance variant mapped to a newly built object rather than
            // to an INSTANCE.
            return new InstanceError.InvalidConfiguration("");
        }
        if (adapterLoadError.equals(AdapterLoadError.InvalidClassname.INSTANCE)) {
            return InstanceError.InvalidClassname.INSTANCE;
        }
        if (adapterLoadError.equals(AdapterLoadError.ReInitialization.INSTANCE)) {
            return InstanceError.ReinitializationUnsupported.INSTANCE;
        }
        if (adapterLoadError.equals(AdapterLoadError.UnsupportedType.INSTANCE)) {
            return InstanceError.UnsupportedType.INSTANCE;
        }
        // Skipped and Blocked both become InstanceError.Skipped carrying their reason, so a
        // blocked load is reported the same way as a skipped one.
        if (adapterLoadError instanceof AdapterLoadError.Skipped) {
            return new InstanceError.Skipped(((AdapterLoadError.Skipped) adapterLoadError).getReason());
        }
        if (adapterLoadError instanceof AdapterLoadError.Blocked) {
            return new InstanceError.Skipped(((AdapterLoadError.Blocked) adapterLoadError).getReason());
        }
        if (adapterLoadError.equals(AdapterLoadError.Unexpected.INSTANCE)) {
            return InstanceError.Unexpected.INSTANCE;
        }
        // Thrown for any AdapterLoadError value that matches none of the branches above.
        throw new NoWhenBranchMatchedException();
    }
}
