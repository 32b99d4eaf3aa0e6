/*
 * Keeps AndroidConnectivitySource.validatedNetworks in step with ConnectivityManager callbacks.
 * After each change it reports connected as true exactly when that set is non-empty, passing the
 * callback name as the reason. A network enters the set only through onCapabilitiesChanged with a
 * validated internet capability. It leaves the set when it loses that capability, on onLost, or
 * when onUnavailable clears everything, so onAvailable only logs. Log text is passed to the logger
 * as lambdas.
 */
package com.weldedor.android.xmediator.core.internal;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.Set;

public final class NetworkStateCallback2 extends ConnectivityManager.NetworkCallback {

    public final AndroidConnectivitySource monitor;

    public NetworkStateCallback2(AndroidConnectivitySource androidConnectivitySource) {
        this.monitor = androidConnectivitySource;
    }

    public static final String describeAvailable(Network network) {
        return "NetworkCallback.onAvailable(" + network + ").";
    }

    public static final String describeLost(Network network) {
        return "NetworkCallback.onLost(" + network + ").";
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public void onAvailable(Network network) {
        network.getClass();
        XMediatorLogger.INSTANCE.debug_brL6HTI("CONNECTIVITY", () -> describeAvailable(network));
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        network.getClass();
        networkCapabilities.getClass();
        // Computed once so the log line and the set update use the same value.
        boolean hasInternetAndValidated = NetworkUtils.hasInternetAndValidated(networkCapabilities);
        XMediatorLogger.INSTANCE.debug_brL6HTI("CONNECTIVITY", () -> describeCapabilitiesChanged(network, hasInternetAndValidated));
        Set set = this.monitor.validatedNetworks;
        // Example: with wifi and cellular both validated, wifi losing validation removes it and
        // connected stays true; a later onLost for cellular empties the set and reports false.
        if (hasInternetAndValidated) {
            set.add(network);
        } else {
            set.remove(network);
        }
        AndroidConnectivitySource androidConnectivitySource = this.monitor;
        // The callback name is passed as the reason for the connectivity update.
        androidConnectivitySource.updateConnected("onCapabilitiesChanged", !androidConnectivitySource.validatedNetworks.isEmpty());
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public void onLost(Network network) {
        network.getClass();
        XMediatorLogger.INSTANCE.debug_brL6HTI("CONNECTIVITY", () -> describeLost(network));
        // Removing a network that was never validated leaves the set unchanged, but
        // updateConnected is still called with the current state.
        this.monitor.validatedNetworks.remove(network);
        AndroidConnectivitySource androidConnectivitySource = this.monitor;
        androidConnectivitySource.updateConnected("onLost", !androidConnectivitySource.validatedNetworks.isEmpty());
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public void onUnavailable() {
        XMediatorLogger.INSTANCE.debug_brL6HTI("CONNECTIVITY", NetworkStateCallback2::describeUnavailable);
        // Clearing the set makes the following update always report not connected.
        this.monitor.validatedNetworks.clear();
        AndroidConnectivitySource androidConnectivitySource = this.monitor;
        androidConnectivitySource.updateConnected("onUnavailable", !androidConnectivitySource.validatedNetworks.isEmpty());
    }

    public static final String describeCapabilitiesChanged(Network network, boolean hasValidatedInternet) {
        return "NetworkCallback.onCapabilitiesChanged(" + network + ") hasValidatedInternet=" + hasValidatedInternet + ".";
    }

    public static final String describeUnavailable() {
        return "NetworkCallback.onUnavailable().";
    }

}
