/*
 * Base for library errors, carrying a numeric code, the fixed domain "com.braviria", a message and
 * an optional cause. A null message is replaced by the text that ErrorMessages.MESSAGES holds for
 * the code, or by an "Unknown Exception Code" text when the code has no entry.
 */
package com.braviria.internal;

import com.braviria.ads.AptErrorInternal;

public abstract class BraviriaBaseException extends AptErrorInternal {
    public final Throwable cause;
    public final String domain;
    public final String message;

    // Bit 2 of flags drops the given message in favour of the code's default one.
    public BraviriaBaseException(String message, int code, int flags) {
        // The cause is always null on this path. Example: flags 4 gives 4 & 2 = 0, so the message
        // is kept, while flags 2 or 6 replace it with the default.
        this(code, (flags & 2) != 0 ? null : message, null);
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }

    @Override
    public final String getDomain() {
        return this.domain;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }

    public BraviriaBaseException(int code, String message, Throwable cause) {
        super(code);
        this.cause = cause;
        this.domain = "com.braviria";
        // Example: code 20007 with a null message gives "Network error. Try again later", and code
        // 12345 gives "Unknown Exception Code: 12345".
        if (message == null) {
            String defaultMessage = (String) ErrorMessages.MESSAGES.get(code);
            if (defaultMessage != null) {
                message = defaultMessage;
            } else {
                message = "Unknown Exception Code: " + code;
            }
        }
        this.message = message;
    }
}
