package games.my.mrgs.gdpr;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * One language of the agreement texts, read from mrgsgdpr_langs.json.
 */
public final class MRGSGDPRLocalization {
    @NonNull
    private final JSONObject json;

    public MRGSGDPRLocalization(@NonNull JSONObject json) {
        this.json = json;
    }

    /**
     * Lower-cased language code, or "" when the entry has none.
     */
    @NonNull
    public String getLanguage() {
        return json.optString("language").toLowerCase();
    }

    @NonNull
    public JSONObject toJson() {
        return json;
    }
}
