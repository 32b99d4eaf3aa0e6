package games.my.mrgs.didomi.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import components.ComponentRegistry;

import concurrency.BackgroundExecutor;

import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.didomi.MRGSDidomi;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModules;

import java.util.Map;

/**
 * Library-internal lifecycle module, named by MRGSModules.DIDOMI.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
final class MRGSDidomiModule extends MRGSLifecycleModule {

    public MRGSDidomiModule() {}

    @NonNull
    @Override
    public String getName() {
        return MRGSModules.DIDOMI.moduleName;
    }

    @NonNull
    @Override
    public String getVersionString() {
        return "6.33.0:" + 11431;
    }

    @Override
    public boolean init(@NonNull MRGService service,
                        @NonNull MRGServiceParams serviceParams,
                        @NonNull Map<String, String> a5Params,
                        @NonNull Map<String, String> dconf) {
        // Init only registers the component and always reports success.
        ComponentRegistry.register(DidomiComponent.class);
        return true;
    }

    @Override
    public void onStart() {
        // Assumes getInstance returns MRGSDidomiImpl, since the cast fails otherwise.
        PendingActions pendingActions = ((MRGSDidomiImpl) MRGSDidomi.getInstance()).pendingActions;
        // started is set first. Queued actions then run on the background executor, not on the
        // caller's thread.
        pendingActions.started = true;
        // run actions queued before the module was started
        if (!pendingActions.actions.isEmpty()) {
            BackgroundExecutor.executor.submit(() -> pendingActions.runPending());
        }
    }
}
