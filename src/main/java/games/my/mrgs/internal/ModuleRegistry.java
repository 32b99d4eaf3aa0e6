/*
 * Discovers, creates and initializes the SDK's optional modules, then keeps them so that
 * integration callbacks can be passed on. initModules walks the MRGSModules entries, keeps only
 * those whose class can be loaded and constructed by reflection, and calls initialize on each.
 * Modules that initialize and also implement AppsFlyerProvider or MobTrackingBridge are remembered
 * in the matching fields. As an IntegrationListener, the registry forwards each callback to every
 * module that implements the same interface, in list order.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGServiceParams;

import integration.TorbeRelRequest;
import integration.IntegrationChecker;
import integration.IntegrationListener;
import integration.IntegrationSettings;
import tracking.AppsFlyerProvider;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Ведет учет всех модулей и
 * типов контрактов, от которых зависят модули.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ModuleRegistry implements IntegrationListener {

    /**
     * Empty until initModules replaces it with the discovered list. A non-empty list makes later
     * initModules calls return at once.
     */
    @NonNull
    public ArrayList<Module> modules = new ArrayList<>();

    /**
     * Holds the last successfully initialized module of this type, or null if there is none;
     * mobTrackingBridge follows the same rule.
     */
    @Nullable
    public AppsFlyerProvider appsFlyerProvider;
    @Nullable
    public MobTrackingBridge mobTrackingBridge;

    /**
     * An exception thrown by one module stops delivery to the modules after it.
     */
    @Override
    public void onSettingsLoaded(@NonNull IntegrationSettings settings) {
        for (Module module : modules) {
            if (module instanceof IntegrationListener) {
                IntegrationListener listener = (IntegrationListener) module;
                listener.onSettingsLoaded(settings);
            }
        }
    }

    @Override
    public void onCheckRequested(@NonNull TorbeRelRequest request) {
        for (Module module : modules) {
            if (module instanceof IntegrationListener) {
                IntegrationListener listener = (IntegrationListener) module;
                listener.onCheckRequested(request);
            }
        }
    }

    public void initModules(
            @NonNull MRGServiceImpl service,
            @NonNull MRGServiceParams params,
            @NonNull HashMap<String, Object> moduleConfig,
            @NonNull HashMap<String, String> servicesConfig) {

        if (!modules.isEmpty()) {
            return;
        }

        // The local list shadows the field. Its capacity is the number of enum entries, the most
        // it can hold.
        ArrayList<Module> modules = new ArrayList<>(MRGSModules.values().length);
        for (MRGSModules module : MRGSModules.values()) {
            // For example, a path of "a.b" and a moduleName of "X" give the class name "a.b.X".
            String moduleClass = module.path + '.' + module.moduleName;
            if (!MRGSReflection.classExists(moduleClass)) {
                continue;
            }

            // newInstance returns a receiver with a null instance when construction fails, so such
            // modules are skipped.
            final Object instance = MRGSReflection.newInstance(moduleClass).instance;
            if (instance == null) {
                continue;
            }

            // This cast sits outside any try block, so a class that does not implement Module
            // makes initModules throw.
            modules.add((Module) instance);
        }

        this.modules = modules;

        for (Module it : modules) {
            try {
                // A false result clears allExternalSdkStarted. A thrown error is recorded as an
                // SDK problem instead. In both cases the loop goes on with the next module.
                if (it.initialize(service, params, moduleConfig, servicesConfig)) {
                    MRGSLog.d(String.format("Module %s (%s) was initialised", it.getName(), it.getVersionString()));

                    if (it instanceof AppsFlyerProvider) {
                        appsFlyerProvider = (AppsFlyerProvider) it;

                        MRGSLog.d("ModuleManger: AppsFlyerProvider was found");
                    }

                    if (it instanceof MobTrackingBridge) {
                        mobTrackingBridge = (MobTrackingBridge) it;

                        MRGSLog.d("MobTrackingBridge was found");
                    }
                } else {
                    MRGSLog.d("Couldn't initialise module " + it.getName() + "!!!");

                    final IntegrationChecker checker = IntegrationChecker.getInstance();
                    checker.allExternalSdkStarted = false;
                }
            } catch (Throwable e) {
                MRGSLog.error("Couldn't initialise module " + it.getName() + " : " + e.getMessage(), e);
                IntegrationChecker.getInstance().addSdkProblem(it.getName(), e.getMessage());
            }
        }
    }
}
