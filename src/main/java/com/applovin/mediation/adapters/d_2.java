/*
 * Adapts a two-argument callback into one of seven static calls, chosen by the selector field.
 * Selector 0 forwards a banner and its creation error together with captured mediation objects.
 * Selectors 1 through 6 instead receive an h_2 value and a boxed Integer, which is unboxed and
 * passed last. Four captured objects and two captured ints fill the other parameters, and every
 * branch passes b and c in the same two slots just before the callback's own arguments.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;

import androidx.compose.runtime.h_2;
import androidx.compose.ui.m_2;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.moloco.sdk.publisher.Banner;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.q_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.r_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.J;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.w_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.u_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.j_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.z_2;

import app.functional.e_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class d_2 implements Function2 {
   // Selects which callback body invoke() runs
   public final int a;
   public final Object d;
   public final Object e;
   public final Object f;
   /**
    * Two captured ints passed unchanged in every branch; the first constructor labels them width
    * and height, and the general constructor fills them the same way for any selector.
    */
   public final int b;
   public final int c;
   public final Object g;

   /**
    * Always sets selector 0; the response parameters land in g even though they come last, after
    * the two ints.
    */
   public d_2(MolocoMediationAdapter target, MaxAdFormat arg1, MaxAdViewAdapterListener arg2, int widthParam, int heightParam, MaxAdapterResponseParameters arg3) {
      this.a = 0;
      this.d = target;
      this.e = arg1;
      this.f = arg2;
      this.b = widthParam;
      this.c = heightParam;
      this.g = arg3;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      // Every branch casts the captured fields afresh on each call; nothing is cached between
      // calls.
      switch (this.a) {
         case 0: {
            MolocoMediationAdapter adapter = (MolocoMediationAdapter)this.d;
            MaxAdFormat adFormat = (MaxAdFormat)this.e;
            MaxAdViewAdapterListener listener = (MaxAdViewAdapterListener)this.f;
            MaxAdapterResponseParameters parameters = (MaxAdapterResponseParameters)this.g;
            Banner banner = (Banner)first;
            MolocoAdError.AdCreateError error = (MolocoAdError.AdCreateError)second;
            return MolocoMediationAdapter.j(adapter, adFormat, listener, this.b, this.c, parameters, banner, error);
         }
         case 1: {
            m_2 modifier = (m_2)this.d;
            com.moloco.sdk.xenoss.sdkdevkit.android.core.services.a_2.a_3.c_2.a_4 options = (com.moloco.sdk.xenoss.sdkdevkit.android.core.services.a_2.a_3.c_2.a_4)this.e;
            Function1 callback = (Function1)this.f;
            e_2 content = (e_2)this.g;
            h_2 composer = (h_2)first;
            // A null second argument throws NullPointerException on this unboxing, and the same
            // holds in every branch after this one.
            int changed = (Integer)second;
            return J.a(modifier, options, callback, content, this.b, this.c, composer, changed);
         }
         case 2: {
            m_2 modifier = (m_2)this.d;
            String text = (String)this.e;
            r_2 style = (r_2)this.f;
            Function1 callback = (Function1)this.g;
            h_2 composer = (h_2)first;
            int changed = (Integer)second;
            return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.a_2.a(modifier, text, style, callback, this.b, this.c, composer, changed);
         }
         case 3: {
            m_2 modifier = (m_2)this.d;
            String text = (String)this.e;
            Function0 action = (Function0)this.f;
            q_2 config = (q_2)this.g;
            h_2 composer = (h_2)first;
            int changed = (Integer)second;
            return w_2.a(modifier, text, action, config, this.b, this.c, composer, changed);
         }
         case 4: {
            Activity activity = (Activity)this.d;
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.a_2 ad = (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.a_2)this.e;
            Function2 content = (Function2)this.f;
            z_2 options = (z_2)this.g;
            h_2 composer = (h_2)first;
            int changed = (Integer)second;
            return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.c_2.a(activity, ad, content, options, this.b, this.c, composer, changed);
         }
         // Unlike cases 1 to 4, the m_2 value is read from g here and in the default branch, not
         // from d.
         case 5: {
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.e_2 decoration = (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.e_2)this.d;
            Function0 action = (Function0)this.e;
            dk.h_2 content = (dk.h_2)this.f;
            m_2 modifier = (m_2)this.g;
            h_2 composer = (h_2)first;
            int changed = (Integer)second;
            return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.h_2.a(decoration, action, content, modifier, this.b, this.c, composer, changed);
         }
         // Handles selector 6 and also any other unmatched value, so an out-of-range selector is
         // not rejected but cast as this branch's types.
         default: {
            j_2 state = (j_2)this.d;
            Function0 action = (Function0)this.e;
            Function0 otherAction = (Function0)this.f;
            m_2 modifier = (m_2)this.g;
            h_2 composer = (h_2)first;
            int changed = (Integer)second;
            return u_2.a(state, action, otherAction, modifier, this.b, this.c, composer, changed);
         }
      }
   }

   /**
    * Objects map in order to d, e, f and g, and the two ints to b and c; nothing checks that the
    * objects suit the chosen selector.
    */
   public d_2(Object target, Object arg1, Object arg2, Object arg3, int widthParam, int heightParam, int selector) {
      this.a = selector;
      this.d = target;
      this.e = arg1;
      this.f = arg2;
      this.g = arg3;
      this.b = widthParam;
      this.c = heightParam;
   }
}
