/*
 * Log formatter that keeps the base formatting and prefixes "(TEST MODE) " whenever the SDK core
 * is in test mode; the log level is passed to the base.
 */
package io.bidmachine;

import androidx.annotation.NonNull;

import logs.LogDispatcher;
import supplier.MessageSupplier;
import app.text.TextFormatHelper;

public final class TestModeLogFormatter extends LogDispatcher {

    @Override
    public String formatMessage(@NonNull Object source, String tag, MessageSupplier debugMessage, Throwable throwable) {
        String m = super.formatMessage(source, tag, debugMessage, throwable);
        // Test mode is read for every message, so switching it changes later lines without
        // recreating the formatter.
        boolean isTest = SdkCore.getInstance().testMode;
        return isTest ? TextFormatHelper.concatCopy("(TEST MODE) ", m) : m;
    }

    public TestModeLogFormatter(int level) {
        super(level);
    }
}
