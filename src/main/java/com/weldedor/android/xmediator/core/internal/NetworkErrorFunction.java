/*
 * Holds an I/O exception and the URL it concerned, and builds one of two messages when invoked.
 * Index 0 gives the error message from SwitchToMainHostLambda; any other index gives the potential
 * host problem message from HostSwitchHandler.
 */
package com.weldedor.android.xmediator.core.internal;

import java.io.IOException;

import kotlin.jvm.functions.Function0;

import okhttp3.HttpUrl;

public final class NetworkErrorFunction implements Function0 {
    public final int index;
    public final IOException exception;
    public final HttpUrl url;

    public NetworkErrorFunction(IOException iOException, HttpUrl httpUrl, int i) {
        this.index = i;
        this.exception = iOException;
        this.url = httpUrl;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return SwitchToMainHostLambda.errorMessage(this.exception, this.url);
            default:
                return HostSwitchHandler.potentialHostProblemMessage(this.exception, this.url);
        }
    }
}
