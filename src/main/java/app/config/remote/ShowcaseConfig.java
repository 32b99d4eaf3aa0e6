/*
 * Reads the showcase section: hideHeader is true only when the integer at that key is 1, and
 * imageUrl is an empty string when the key is absent.
 */
package app.config.remote;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public final class ShowcaseConfig {

    public final boolean hideHeader;
    public final String imageUrl;

    public ShowcaseConfig(@NonNull JSONObject data) {
        hideHeader = data.optInt("hideHeader", 0) == 1;
        imageUrl = data.optString("imageUrl");
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ShowcaseConfig{");
        sb.append("hideHeader=").append(hideHeader);
        sb.append(" imgUrl=").append(imageUrl);
        sb.append('}');
        return sb.toString();
    }
}
