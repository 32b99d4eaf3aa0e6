/*
 * Stand-in for a merged helper Runnable: the form that the store code creates, kind 5, which asks
 * the billing client for its billing config (the store country) and resumes the waiting caller
 * with the answer.
 */
package com.google.android.gms.internal.play_billing;

import java.lang.reflect.Proxy;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;

import games.my.mrgs.internal.store.google.BillingClientWrapper;
import games.my.mrgs.internal.store.google.ConfigListenerHandler;
import games.my.mrgs.internal.store.google.ConfigResultCallback;
import kotlin.coroutines.Continuation;

public final class b1_2 implements Runnable {
    private final BillingClientWrapper wrapper;
    private final Continuation continuation;

    public b1_2(int kind, BillingClientWrapper wrapper, Continuation continuation) {
        this.wrapper = wrapper;
        this.continuation = continuation;
    }

    @Override
    public void run() {
        BillingConfigResponseListener listener = (BillingConfigResponseListener) Proxy.newProxyInstance(
                b1_2.class.getClassLoader(), new Class[]{BillingConfigResponseListener.class},
                new ConfigListenerHandler(new ConfigResultCallback(continuation)));
        ((BillingClient) wrapper.getBillingClient()).getBillingConfigAsync(GetBillingConfigParams.newBuilder().build(), listener);
    }
}
