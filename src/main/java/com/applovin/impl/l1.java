/*
 * Holds a name, a description and an existence flag read from JSON, and offers a static check of a
 * version target against an optional lower and upper bound. The flag is computed once in the
 * constructor and never changes afterwards.
 */
package com.applovin.impl;

import android.text.TextUtils;

import com.applovin.impl.sdk.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class l1 {
   private final String name;
   private final boolean existing;
   private final String description;

   public l1(JSONObject json, com.applovin.impl.sdk.l_2 sdk) {
      this.name = JsonUtils.getString(json, "name", "");
      this.description = JsonUtils.getString(json, "description", "");
      // A present "existence_classes" list takes priority; the single "existence_class" string,
      // defaulting to empty, is read only when the list is absent.
      List existenceClasses = JsonUtils.getList(json, "existence_classes", (List)null);
      if (existenceClasses != null) {
         this.existing = v7_2.a(existenceClasses);
      } else {
         String existingClass = JsonUtils.getString(json, "existence_class", "");
         this.existing = v7_2.a(existingClass);
      }

   }

   // Returns the description
   public String a() {
      return this.description;
   }

   // Returns the name
   public String b() {
      return this.name;
   }

   // Whether the configured existence class(es) are present
   public boolean c() {
      return this.existing;
   }

   /**
    * An empty or null target passes at once, and a null bound skips its test, so with both bounds
    * null the result is true. Only a helper result of 1 against the minimum, or -1 against the
    * maximum, rejects.
    */
   public static boolean a(String versionTarget, String minAdapterVersion, String maxAdapterVersion) {
      if (TextUtils.isEmpty(versionTarget)) {
         return true;
      } else {
         if (minAdapterVersion != null) {
            int minVersionResult = v7_2.a(minAdapterVersion, versionTarget);
            if (minVersionResult == 1) {
               return false;
            }
         }

         if (maxAdapterVersion != null) {
            int maxVersionResult = v7_2.a(maxAdapterVersion, versionTarget);
            if (maxVersionResult == -1) {
               return false;
            }
         }

         return true;
      }
   }
}
