/*
 * Joins two strings into one by delegating to TextFormatHelper.concatCopy.
 */
package com.weldedor.android.xmediator.core.internal;

import app.text.TextFormatHelper;

public abstract class StringCombiner {
   public static String combine(String first, String second) {
      return TextFormatHelper.concatCopy(first, second);
   }
}
