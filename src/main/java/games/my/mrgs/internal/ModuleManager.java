/*
 * Finds and starts the optional service modules. On the first effective initModules call it
 * instantiates, by reflection, every MRGSModules entry whose class exists, then calls init on each
 * with the same four arguments. Init outcomes are recorded in the shared IntegrationChecker, and
 * the last successfully initialised AnalyticsModule is kept as appsFlyerProvider.
 */
package games.my.mrgs.internal;

import analyticsapi.AnalyticsModule;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGServiceParams;
import app.torberel.IntegrationChecker;

import java.util.ArrayList;
import java.util.HashMap;

public final class ModuleManager {
    public ArrayList<ServiceModule> modules = new ArrayList<>();
    public AnalyticsModule appsFlyerProvider;


    public final void initModules(MRGServiceImpl service, MRGServiceParams params, HashMap configOverrides, HashMap startingParams) {
        // The scan runs only while the list is empty, so once any module has loaded, further calls
        // do nothing; if none loaded, a later call scans again.
        if (modules.isEmpty()) {
            final ArrayList<ServiceModule> mods = new ArrayList<>(MRGSModules.values().length);
            for (final MRGSModules module : MRGSModules.values()) {
                // The class name is the entry's path and moduleName joined by a dot, e.g. path a.b
                // and moduleName C give a.b.C.
                final String className = module.path + '.' + module.moduleName;
                if (ReflectionUtils.classExists(className)) {
                    final Object instance = ReflectionUtils.createInstance(className).value;
                    // A class that exists but yields no instance is skipped. The cast needs every
                    // found class to implement ServiceModule, otherwise a ClassCastException
                    // leaves initModules before modules is replaced.
                    if (instance != null) {
                        mods.add((ServiceModule) instance);
                    }
                }
            }
            modules = mods;
            for (final ServiceModule module : modules) {
                try {
                    // A false return and a thrown error are recorded differently: false clears
                    // allExternalSdksStarted, while a throw adds an SDK problem entry and leaves
                    // that flag alone. In both cases the loop moves on to the next module.
                    if (module.init(service, params, configOverrides, startingParams)) {
                        MRGSLog.d("Module " + module.getName() + " (" + module.getVersionString() + ") was initialised");
                        if (module instanceof AnalyticsModule) {
                            appsFlyerProvider = (AnalyticsModule) module;
                            MRGSLog.d("ModuleManger: AppsFlyerProvider was found");
                        }
                    } else {
                        MRGSLog.d("Couldn't initialise module " + module.getName() + "!!!");
                        IntegrationChecker.getInstance().allExternalSdksStarted = false;
                    }
                } catch (Throwable t) {
                    MRGSLog.error("Couldn't initialise module " + module.getName() + " : " + t.getMessage(), t);
                    IntegrationChecker.getInstance().addSdkProblem(module.getName(), t.getMessage());
                }
            }
        }
    }

    /** An integration check request is about to be sent. */
    public final void onTorbeRelStarted() {
        MRGSLog.d("ModuleManager: integration check started, modules: " + modules.size());
    }

    /** The integration check answer has been stored in the checker. */
    public final void onTorbeRelCompleted() {
        MRGSLog.d("ModuleManager: integration check completed");
    }

    public final void propagateStart() {
        for (final ServiceModule module : modules) {
            if ((Object) module instanceof ModuleManager) {
                ((ModuleManager) (Object) module).propagateStart();
            }
        }
    }

    public final void propagateEnd() {
        for (final ServiceModule module : modules) {
            if ((Object) module instanceof ModuleManager) {
                ((ModuleManager) (Object) module).propagateEnd();
            }
        }
    }
}
