/*
 * Fetches the billing configuration for a waiting coroutine by making reflective calls on the
 * client held by a BillingConnector. The proxied listener wraps a SessionResultCallback that holds
 * the continuation, while setup errors resume the continuation directly with a failure.
 */
package com.braviria.internal;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import java.lang.reflect.Proxy;

public final class BillingConfigFetcher implements Runnable {
   public final BillingConnector billingClient;
   public final Continuation continuation;

   public BillingConfigFetcher(BillingConnector billingClient, Continuation continuation) {
      this.billingClient = billingClient;
      this.continuation = continuation;
   }

   // Calls getBillingConfigAsync reflectively, answering through a proxied listener
   @Override
   public final void run() {
      try {
         Object[] args = new Object[2];
         // The parameters are built through newBuilder().build() with no options set.
         Object builder = GetBillingConfigParams.class.getMethod("newBuilder").invoke(null);
         args[0] = builder.getClass().getMethod("build").invoke(builder);
         args[1] = Proxy.newProxyInstance(BillingConfigListenerProxy.class.getClassLoader(), new Class[]{BillingConfigResponseListener.class}, new BillingConfigListenerProxy(new SessionResultCallback(this.continuation)));
         BillingClient.class.getMethod("getBillingConfigAsync", GetBillingConfigParams.class, BillingConfigResponseListener.class).invoke(this.billingClient.getBillingClient(), args);
      } catch (Exception exception) {
         // Covers NoSuchMethodException when the runtime client lacks the method, and exceptions
         // from the invoked method wrapped in InvocationTargetException; Errors are not caught.
         this.continuation.resumeWith(ResultKt.createFailure(exception));
      }
   }
}
