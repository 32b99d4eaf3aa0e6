package events;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;

/**
 * A GDPR event for the MRGS service: its GET, POST and header parameters. The action is a GET
 * parameter.
 */
public class GdprEvent {
    @NonNull
    public final MRGSMap getParams = new MRGSMap();
    @NonNull
    public final MRGSMap postParams = new MRGSMap();
    @NonNull
    public final MRGSMap headerParams = new MRGSMap();

    public GdprEvent() {
    }

    protected GdprEvent(@NonNull String action) {
        getParams.addObject("action", action);
    }

    @Override
    public String toString() {
        return "GdprEvent{get=" + getParams + ", post=" + postParams + "}";
    }
}
