/*
 * Connects a plugin object that implements MMPService to the mediation core. It installs a
 * callback that writes received attribution data into user properties, registers the plugin with
 * the MMP type and logs the result. An object that does not implement the interface is only logged
 * as a warning and is not registered. The static describe methods build the log texts.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.plugin.MMPService;
import com.drabenex.xmediator.core.domain.plugin.PluginServiceProvider;
import com.drabenex.xmediator.core.domain.plugin.PluginType;
import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.drabenex.xmediator.mediation.applovin.internal.MapMessageSupplier;
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.inline.CreativeFunction;

import java.util.Map;

import kotlin.Unit;

public final class MmpPluginBinder {
    public final ConsentProvider attributionSource;
    public final UserPropertiesManager propertyWriter;

    public MmpPluginBinder(UserPropertiesManager userPropertiesManager, ConsentInformationProvider consentInformationProvider) {
        userPropertiesManager.getClass();
        consentInformationProvider.getClass();
        this.propertyWriter = userPropertiesManager;
        this.attributionSource = consentInformationProvider;
    }

    public static final String describeAttribution(Map map) {
        return "Attribution data applied to user properties: " + map.keySet();
    }

    public static final String describeInitialized(Object plugin, MMPService mmpService) {
        return "MMP Plugin initialized: " + plugin.getClass().getName() + " " + mmpService;
    }

    public static final String describeInvalidPlugin(Object plugin) {
        return "Plugin class " + plugin.getClass().getName() + " does not implement MMPService";
    }

    // Applies received attribution data to the user properties when the toggle allows it.
    public static final Unit applyAttribution(MmpPluginBinder binder, Map map) {
        // A null map fails here with NullPointerException, even when the toggle is off.
        map.getClass();
        // The toggle is read on every delivery, not at binding time, so its current value decides
        // each call; when it is off, the data is dropped without logging.
        if (!XMediatorToggles.INSTANCE.isPluginMmpTrackAttributionEnabled$com_weldedor_android_xmediator_core()) {
            return Unit.a;
        }
        binder.propertyWriter.applyUserProperties(map);
        // Logged at debug level, and only after the properties were applied.
        XMediatorLogger.INSTANCE.debug_brL6HTI(LogTags4.CATEGORY, new MapMessageSupplier(map, 7));
        return Unit.a;
    }

    public final void bindPlugin(Object plugin) {
        XMediatorLogger instance = XMediatorLogger.INSTANCE;
        MMPService mmpService = null;
        // An object that does not implement the interface leaves mmpService null and takes the
        // warning path below.
        if (plugin instanceof MMPService) {
            mmpService = (MMPService) plugin;
        }
        if (mmpService == null) {
            instance.warning_brL6HTI(LogTags4.CATEGORY, new SwitchInvoker(plugin, 3));
            return;
        }
        // Set before registration, so the service is already carrying the attribution callback
        // when it is registered.
        mmpService.setOnAttributionDataReceived(new CreativeFunction(this, 14));
        // Reached only by objects that passed the interface check; the plugin is registered under
        // the MMP type.
        PluginServiceProvider.INSTANCE.register$com_weldedor_android_xmediator_core(plugin, PluginType.MMP);
        instance.info_brL6HTI(LogTags4.CATEGORY, new DelegatingFunction0(24, plugin, mmpService));
    }
}
