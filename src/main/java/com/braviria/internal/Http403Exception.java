/*
 * HTTP status exception fixed to status 403. Callers supply no arguments.
 */
package com.braviria.internal;

public final class Http403Exception extends HttpStatusException {
    public Http403Exception() {
        super(403);
    }
}
