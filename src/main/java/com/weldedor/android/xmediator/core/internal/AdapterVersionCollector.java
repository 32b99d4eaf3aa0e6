/*
 * Reads the app's own manifest meta-data and copies into versions each entry whose key starts with
 * one of AdapterVersionKeys.PREFIXES, keyed by the full meta-data key. collect fills the shared
 * map, and getAdapterVersions logs that same map object and returns it, so callers see whatever
 * collect has stored so far. If the package lookup fails, the failure is logged and the map is
 * left as it was.
 */
package com.weldedor.android.xmediator.core.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

public final class AdapterVersionCollector {
   private static final String TAG = "ADAPTER_VERSIONS";

   /**
    * Insertion-ordered, so entries keep the order in which the meta-data keys were iterated; a
    * repeated collect overwrites equal keys instead of adding duplicates.
    */
   public final LinkedHashMap<String, String> versions = new LinkedHashMap<>();

   public final void collect(Context context) {
      try {
         String packageName = context.getPackageName();
         PackageManager packageManager = context.getPackageManager();
         ApplicationInfo applicationInfo;
         // Android 13 (API 33) and later use the flags-object overload; older releases use the int
         // flag form.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA));
         } else {
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
         }

         // keep only the meta-data keys that start with one of the adapter prefixes
         ArrayList<String> adapterKeys = new ArrayList<>();
         List prefixes = AdapterVersionKeys.PREFIXES;
         // An app without meta-data has none to match.
         if (applicationInfo.metaData == null) return;
         // Each key is kept at most once, because the inner loop stops at the first matching
         // prefix; matching is case-sensitive since ignoreCase is false.
         for (String key : applicationInfo.metaData.keySet()) {
            for (String prefix : (List<String>) prefixes) {
               if (StringsKt.startsWith(key, prefix, false)) {
                  adapterKeys.add(key);
                  break;
               }
            }
         }

         for (String key : adapterKeys) {
            // A key whose value is missing or is not a string is stored with the empty-string
            // default.
            this.versions.put(key, applicationInfo.metaData.getString(key, ""));
         }
      } catch (PackageManager.NameNotFoundException e) {
         // The message supplier runs only if the logger asks for the text.
         XMediatorLogger.INSTANCE.error_brL6HTI(TAG, () -> versionsErrorMessage(e));
      }
   }

   public static final String versionsErrorMessage(PackageManager.NameNotFoundException e) {
      return "Failed to get adapter versions: " + e;
   }

   /**
    * Returns the live field, so later collect calls also change what the caller holds.
    */
   public final LinkedHashMap<String, String> getAdapterVersions() {
      final LinkedHashMap<String, String> adapterVersions = this.versions;
      XMediatorLogger.INSTANCE.info_brL6HTI(TAG, () -> versionsMessage(adapterVersions));
      return adapterVersions;
   }

   public static final String versionsMessage(Map map) {
      return "Adapter versions: " + map;
   }
}
