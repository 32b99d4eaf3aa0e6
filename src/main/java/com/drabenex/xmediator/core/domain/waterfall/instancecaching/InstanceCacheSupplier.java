/*
 * Deferred message builder over one list. When invoke runs, the list goes to one of three static
 * describers, picked by kind.
 */
package com.drabenex.xmediator.core.domain.waterfall.instancecaching;

import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostSwitcher;
import com.drabenex.xmediator.core.infrastructure.errortracking.nativecrash.infrastructure.AndroidNativeCrashesRepository;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class InstanceCacheSupplier implements Function0 {
    public final List errors;
    public final int kind;

    public InstanceCacheSupplier(List list, int kind) {
        this.kind = kind;
        this.errors = list;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        List list = this.errors;
        // Kind 0 goes to DiscardedInstanceRepository and 1 to HostSwitcher; any other value, e.g.
        // 2 or -1, goes to AndroidNativeCrashesRepository.
        switch (kind) {
            case 0:
                return DiscardedInstanceRepository.addingMessage(list);
            case 1:
                return HostSwitcher.describeSavedHosts(list);
            default:
                return AndroidNativeCrashesRepository.describeFoundCrashes(list);
        }
    }
}
