/*
 * Tracks whether the device is online and exposes the answer as a Boolean state flow. initialize
 * reads the current online state once from ConnectivityManager and stores it. It then registers
 * NetworkStateCallback2, which is built with this instance, for networks that have internet
 * capability. updateConnected is the write path for later changes and stores a value only when it
 * differs from the current one. An AtomicBoolean prevents a second registration. It is reset when
 * the manager is missing or registration throws, so a later initialize call can retry. Static
 * helpers build the log text, which is passed to the logger as a Function0.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class AndroidConnectivitySource implements ConfigMarker {
    /**
     * Created here but not read or written by this class's own methods after construction.
     */
    public final LinkedHashSet validatedNetworks;
    public final MutableStateFlow<Boolean> connected;
    public final MutableStateFlow<Boolean> connectedFlow;
    public final NetworkStateCallback2 networkCallback;
    /**
     * Set to true by the first caller of initialize that gets past compareAndSet, and put back to
     * false on each failure path.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public AndroidConnectivitySource() {
        // The flow starts at TRUE, so readers see online before initialize runs. connected and
        // connectedFlow are the same object, so a write through either is visible through both.
        MutableStateFlow<Boolean> state = StateFlowKt.MutableStateFlow(Boolean.TRUE);
        this.connected = state;
        this.connectedFlow = state;
        this.validatedNetworks = new LinkedHashSet();
        this.networkCallback = new NetworkStateCallback2(this);
    }

    public final void initialize(Application context) {
        // Throws NullPointerException on a null context before any state changes.
        context.getClass();
        
        // Only one caller wins compareAndSet. Concurrent or repeated calls fall through to the
        // debug log in the else branch.
        if (this.initialized.compareAndSet(false, true)) {
            ConnectivityManager connectivityManager = null;
            // The instanceof check also covers a null result.
            Object systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            
            if (systemService instanceof ConnectivityManager) {
                connectivityManager = (ConnectivityManager) systemService;
            }

            // With no manager the state is set to false, so offline is assumed.
            Boolean initialConnected = connectivityManager != null ? NetworkUtils.isActiveNetworkOnline(connectivityManager) : false;
            this.connected.setValue(initialConnected);
            XMediatorLogger.INSTANCE.debug_brL6HTI("CONNECTIVITY", new Function0() {
                @Override
                public Object invoke() {
                    return AndroidConnectivitySource.initialStateMessage(AndroidConnectivitySource.this);
                }
            });
            
            if (connectivityManager == null) {
                // Resetting the flag lets a later initialize call try again instead of being
                // treated as already initialized.
                this.initialized.set(false);
                XMediatorLogger.INSTANCE.warning_brL6HTI("CONNECTIVITY", new Function0() {
                    @Override
                    public Object invoke() {
                        return AndroidConnectivitySource.missingManagerMessage();
                    }
                });
                return;
            }
            
            // Only networks offering internet reach the callback.
            NetworkRequest request = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
            // The error is kept outside the try so that the reset and the warning happen after the
            // attempt, whether or not the debug log ran.
            Throwable registrationError = null;

            // Throwable is caught because registerNetworkCallback can throw at runtime, for
            // example SecurityException when network-state permission is missing. A failure here
            // must not escape initialize.
            try {
                connectivityManager.registerNetworkCallback(request, this.networkCallback);
                XMediatorLogger.INSTANCE.debug_brL6HTI("CONNECTIVITY", new Function0() {
                    @Override
                    public Object invoke() {
                        return AndroidConnectivitySource.registeredCallbackMessage();
                    }
                });
            } catch (Throwable error) {
                registrationError = error;
            }

            if (registrationError != null) {
                this.initialized.set(false);
                // The anonymous Function0 below needs an effectively final copy to capture.
                final Throwable failure = registrationError;
                XMediatorLogger.INSTANCE.warning_brL6HTI("CONNECTIVITY", new Function0() {
                    @Override
                    public Object invoke() {
                        return AndroidConnectivitySource.registrationFailedMessage(failure);
                    }
                });
            }
        } else {
            XMediatorLogger.INSTANCE.debug_brL6HTI("CONNECTIVITY", new Function0() {
                @Override
                public Object invoke() {
                    return AndroidConnectivitySource.alreadyInitializedMessage();
                }
            });
        }
    }

    /**
     * The value is written and logged only on a real change: reporting true while already true
     * does nothing. For status false and source "cb", the log reads "Connectivity changed:
     * online=false (cb).". The read and the write are separate steps, not one atomic update.
     */
    public final void updateConnected(String source, boolean status) {
        if (this.connected.getValue().booleanValue() != status) {
            this.connected.setValue(status);
            XMediatorLogger.INSTANCE.debug_brL6HTI("CONNECTIVITY", new Function0() {
                @Override
                public Object invoke() {
                    return AndroidConnectivitySource.connectivityChangedMessage(status, source);
                }
            });
        }
    }

    public static final String alreadyInitializedMessage() {
        return "AndroidConnectivitySource already initialized. Skipping re-initialization.";
    }

    public static final String initialStateMessage(AndroidConnectivitySource source) {
        StringBuilder message = new StringBuilder();
        // Reads the flow when the logger builds the message, so the message shows the value
        // current at that moment.
        message.append("AndroidConnectivitySource initialize: initialConnected=").append(source.connected.getValue().booleanValue());
        return message.toString();
    }

    public static final String missingManagerMessage() {
        return "AndroidConnectivitySource initialize: ConnectivityManager is null.";
    }

    public static final String registrationFailedMessage(Throwable throwable) {
        StringBuilder sb = new StringBuilder("AndroidConnectivitySource initialize: failed to register network callback: ");
        // If getMessage returns null, StringBuilder appends the text "null".
        return sb.append(throwable.getMessage()).toString();
    }

    public static final String registeredCallbackMessage() {
        return "AndroidConnectivitySource initialize: registered internet network callback.";
    }

    public static final String connectivityChangedMessage(boolean newValue, String source) {
        StringBuilder message = new StringBuilder();
        message.append("Connectivity changed: online=").append(newValue).append(" (").append(source).append(").");
        return message.toString();
    }
}
