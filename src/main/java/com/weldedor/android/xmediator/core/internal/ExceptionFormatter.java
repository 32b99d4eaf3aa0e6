/*
 * Appends an exception's error message to the builder through TextFormatHelper and returns that
 * helper's result.
 */
package com.weldedor.android.xmediator.core.internal;

import app.text.TextFormatHelper;

public abstract class ExceptionFormatter {

    public static String formatException(Exception e, StringBuilder builder) {
        return TextFormatHelper.appendErrorMessage(e, builder);
    }
}
