/*
 * Attribute provider that reports the active WebView package name and version under the lowercase
 * keys web_view_package_name and web_view_package_version. start stores the application, collect
 * uses it to resolve the package, and close clears it, after which collect returns an empty map.
 * Missing package data becomes "unknown", and any exception during the lookup is logged as a
 * warning and also yields an empty map.
 */
package com.weldedor.android.xmediator.core.internal;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.drabenex.xmediator.core.domain.mediation.adapters.AdapterErrorThunk;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.Locale;
import java.util.Map;

import kotlin.Pair;

import webview.WebViewPackageResolver;

public final class WebViewInfoProvider implements AttributesProvider {
   public Application application;


   @Override
   public final void close() {
      this.application = null;
   }

   @Override
   public final Map collect(MemoryPressureLevel memoryPressureLevel) {
      Application applicationCache = this.application;
      Map webViewInfo;
      if (applicationCache == null) {
         // Before start or after close, no package lookup is made.
         webViewInfo = kotlin.collections.r0_2.e();
      } else {
         webViewInfo = WebViewInfoProvider.getWebViewInfo(applicationCache);
      }


      return webViewInfo;
   }

   @Override
   public final void start(Application context) {
      this.application=context;
   }

   public static Map getWebViewInfo(Application application) {
      try {
         PackageInfo webViewPackageInfo = WebViewPackageResolver.currentPackage(application);
         String packageInfoCache = "unknown";
         String packageNameCache;
         // Name and version fall back independently: a package with a name but no versionName
         // reports that name together with "unknown".
         if (webViewPackageInfo == null || webViewPackageInfo.packageName == null) {
            packageNameCache = "unknown";
         } else {
            packageNameCache = webViewPackageInfo.packageName;
         }

         if (webViewPackageInfo != null && webViewPackageInfo.versionName != null) {
            packageInfoCache = webViewPackageInfo.versionName;
         }

         EventCategory connectionType = EventCategory.CONNECTION_TYPE;
         Pair[] pairs = new Pair[2];
         Locale locale = Locale.US;
         String nameKey = "WEB_VIEW_PACKAGE_NAME".toLowerCase(locale);
         pairs[0] = new Pair<>(nameKey, packageNameCache);
         String versionKey = "WEB_VIEW_PACKAGE_VERSION".toLowerCase(locale);
         pairs[1] = new Pair<>(versionKey, packageInfoCache);
         // The map holds the two pairs, name first and version second.
         return kotlin.collections.r0_2.i(pairs);
      } catch (Exception e) {
         XMediatorLogger logger = XMediatorLogger.INSTANCE;
         logger.warning_brL6HTI(Category.Companion.getDefault_07kVy60(), new AdapterErrorThunk(19, e));

         return kotlin.collections.r0_2.e();
      }
   }

   public static final String webViewErrorMessage(Exception e) {
      return com.applovin.impl.a9_2.q("Error retrieving webview info: ", e);
   }
}
