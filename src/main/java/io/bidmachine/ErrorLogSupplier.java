/*
 * Lazily formats an error-event log line from an event code and an AdError2. Type 0 gives a
 * dispatching line with both codes and the error message. Any other type gives a sending line with
 * the code and the error's string form.
 */
package io.bidmachine;

import app.click.AdError2;
import strings.StringUtils;
import supplier.MessageSupplier;

public final class ErrorLogSupplier implements MessageSupplier {

    public final int type;
    public final int code;
    public final AdError2 error;

    public ErrorLogSupplier(int code, AdError2 error, int type) {
        this.type = type;
        this.code = code;
        this.error = error;
    }

    @Override
    public Object get() {
        switch (type) {
            case 0:
                return StringUtils.newBuilder("Dispatching error event to server - (",
                                code, "-", error.code, ") - ")
                        .append(error.message)
                        .toString();
            default:
                return "Sending error event to server - " + code + ", error - " + error;
        }
    }
}
