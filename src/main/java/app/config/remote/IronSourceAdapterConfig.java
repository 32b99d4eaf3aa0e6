/*
 * Reads one flag: loadWhileShow is true only when the integer at that key equals 1, so missing or
 * non-numeric values give false.
 */
package app.config.remote;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public final class IronSourceAdapterConfig {

    public final boolean loadWhileShow;

    public IronSourceAdapterConfig(@NonNull JSONObject jsonObject) {
        loadWhileShow = jsonObject.optInt("loadWhileShow") == 1;
    }

    @Override
    public String toString() {
        return "IronSourceAdapterConfig{" +
                "isLoadWhileShow=" + loadWhileShow +
                '}';
    }
}
