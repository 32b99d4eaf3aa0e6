/*
 * Adapts a two-argument callback into one of two static calls, chosen by the selector given at
 * construction. The callback supplies an ad and a creation error, and the captured objects are
 * cast to the types the chosen branch expects, so a selector built with mismatched arguments fails
 * with ClassCastException only when invoke runs.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.moloco.sdk.internal.unity_bridge.MolocoUnityLoadCallback;
import com.moloco.sdk.publisher.InterstitialAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.NativeAd;

import kotlin.jvm.functions.Function2;

public final class c_2 implements Function2 {
   // Selects which callback body invoke() runs
   public final int a;
   /**
    * Captured arguments whose types depend on the selector; b is passed first in either call.
    */
   public final Object b;
   public final Object c;
   public final Object d;
   public final Object e;
   public final Object f;

   public c_2(Object target, Object arg1, Object arg2, Object arg3, Object arg4, int selector) {
      this.a = selector;
      this.b = target;
      this.c = arg1;
      this.d = arg2;
      this.e = arg3;
      this.f = arg4;
   }

   @Override
   public final Object invoke(Object ad, Object error) {
      switch (this.a) {
         case 0:
            return MolocoMediationAdapter.c((MolocoMediationAdapter)this.b, (MaxAdFormat)this.c, (MaxAdViewAdapterListener)this.d, (MaxAdapterResponseParameters)this.e, (Activity)this.f, (NativeAd)ad, (MolocoAdError.AdCreateError)error);
         // Any selector other than 0 lands here.
         default:
            return com.moloco.sdk.internal.unity_bridge.internal.a_2.a((Handler)this.b, (com.moloco.sdk.internal.unity_bridge.internal.a_2)this.c, (String)this.d, (String)this.e, (MolocoUnityLoadCallback)this.f, (InterstitialAd)ad, (MolocoAdError.AdCreateError)error);
      }
   }
}
