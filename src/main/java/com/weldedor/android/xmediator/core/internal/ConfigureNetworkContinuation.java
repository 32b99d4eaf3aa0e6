/*
 * Completes a plugin's setup for one network on behalf of the owning PluginInitializationManager.
 * If the initialized plugin is a ConfigurableMediationNetwork, it is added to the owner's network
 * registry. The plugin is then registered once under each of its plugin types. Only after that is
 * the network's entry in the owner's shared state map set to INITIALIZED.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.mediation.ConfigurableMediationNetwork;
import com.drabenex.xmediator.core.domain.mediation.MediationNetworkRegistry;
import com.drabenex.xmediator.core.domain.plugin.PluginType;

import java.util.Set;

public final class ConfigureNetworkContinuation extends PluginInitializer {

    public final PluginInitializationManager owner;

    public final Set plugins;

    public final String networkId;

    public ConfigureNetworkContinuation(final PluginInitializationManager owner, final Set plugins, final String networkId, final kotlinx.coroutines.b0_2 scope) {
        super(scope);
        this.owner = owner;
        this.plugins = plugins;
        this.networkId = networkId;
    }

    @Override
        public final void onPluginInitialized(Object initializedPlugin) {
            ConfigurableMediationNetwork network;
            // Plugins that are not configurable networks skip the registry step but are still
            // registered under each type.
            if (initializedPlugin instanceof ConfigurableMediationNetwork) {
                network = (ConfigurableMediationNetwork) initializedPlugin;
            } else {
                network = null;
            }

            if (network != null) {
                ((MediationNetworkRegistry)this.owner.networkRegistry).addConfigurableNetwork(network);
            }

            // Register the plugin for each of its plugin types
            for (PluginType type : (Iterable<PluginType>)this.plugins) {
                this.owner.registerPlugin(initializedPlugin, type);
            }

            // Mark successful completion
            this.owner.pluginStates.put(this.networkId, PluginInitState.INITIALIZED);
        }
}
