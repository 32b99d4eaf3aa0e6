/*
 * Attribute provider that reports the mobile network operator name under a single localized key.
 * start looks up the telephony service only when the carrier-info toggle is on, collect reads the
 * operator name from it and falls back to an empty string, and close drops the manager so that
 * later collect calls report the empty string.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.drabenex.xmediator.core.utils.XMediatorToggles;

import java.util.Locale;
import java.util.Map;

public final class CarrierInfoProvider implements AttributesProvider {
   public TelephonyManager telephonyManager;

   @Override
   public final void close() {
      this.telephonyManager = null;
   }

   @Override
   public final Map collect(MemoryPressureLevel memoryPressureLevel) {
      EventCategory connectionType = EventCategory.CONNECTION_TYPE;
      Locale locale = Locale.US;
      // The key is built with Locale.US so it does not change with the device language.
      String connectionTypeKey = LocaleUtils.localizedKey(locale, "CARRIER", locale);

      TelephonyManager manager;
      String createMutableMap;
      // Both conditions must hold; the toggle is checked again here, so turning it off after start
      // also yields the empty value.
      if(XMediatorToggles.INSTANCE.getCarrierInfoEnabled$com_weldedor_android_xmediator_core()
              && (manager = this.telephonyManager) != null){
         createMutableMap = manager.getNetworkOperatorName();
      }else{
         createMutableMap = null;
      }

      String  values;
      if(createMutableMap == null){
         values             = "";
      }else{
         values             = createMutableMap;
      }

      Map map;
      map = com.applovin.impl.a9_2.u(connectionTypeKey, values);
      return map;
   }

   @Override
   public final void start(Application context) {
      if (XMediatorToggles.INSTANCE.getCarrierInfoEnabled$com_weldedor_android_xmediator_core()) {
         // Any object that is not a TelephonyManager leaves the field null, and collect then
         // reports an empty value.
         Object carrierInfoProvider = context.getSystemService("phone");
         Object managerCache;

         if (carrierInfoProvider instanceof TelephonyManager) {
            managerCache = carrierInfoProvider;
         } else {
            managerCache = null;
         }

         this.telephonyManager = (TelephonyManager)managerCache;
      }
   }
}
