/*
 * HTTP status exception fixed to status 404. Callers supply no arguments.
 */
package com.braviria.internal;

public final class Http404Exception extends HttpStatusException {
    public Http404Exception() {
        super(404);
    }
}
