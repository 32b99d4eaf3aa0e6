/*
 * A lazily built error message. kind picks which helper formats the same code, subCode and
 * exception, so the string is only built when invoke() is called.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ErrorMessageSupplier implements Function0 {
    public final int kind;
    public final int code;
    public final int subCode;
    public final Exception exception;

    /**
     * kind comes last, after the three values that are passed to the chosen helper.
     */
    public ErrorMessageSupplier(int code, int subCode, Exception exception, int kind) {
        this.kind = kind;
        this.code = code;
        this.subCode = subCode;
        this.exception = exception;
    }

    @Override
    public final Object invoke() {
        // kind 0 builds the send-error text from RetryingRequestSender; any other value builds the
        // retry-failure text from InitRetryHandler.
        switch (kind) {
            case 0:
                return RetryingRequestSender.buildSendErrorMessage(code, subCode, exception);
            default:
                return InitRetryHandler.retryFailureMessage(code, subCode, exception);
        }
    }

}
