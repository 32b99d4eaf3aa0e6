/*
 * Base for one integration check: warning and info default to empty, and each subclass supplies
 * its error text.
 */
package app.integration;

import androidx.annotation.NonNull;

public abstract class TorbeRel {

    @NonNull
    public String getWarning() {
        return "";
    }

    @NonNull
    public abstract String getError();

    @NonNull
    public String getInfo() {
        return "";
    }
}
