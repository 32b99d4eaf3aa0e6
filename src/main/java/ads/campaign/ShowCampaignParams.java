/*
 * Sets the show-campaign action and offers a helper that renders milliseconds as seconds.
 */
package ads.campaign;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.internal.r_2;

import java.util.Locale;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ShowCampaignParams extends r_2 {

    public ShowCampaignParams() {
        a.put("action", "iuas_show_campaign");
    }

    @NonNull
    public static String formatSeconds(long millis) {
        double seconds = 0d;
        // Zero or negative input gives "0.000" and 1500 gives "1.500"; Locale.US keeps the dot as
        // the decimal separator.
        if (millis > 0) {
            seconds = (double) millis * 0.001;
        }
        return String.format(Locale.US, "%.3f", seconds);
    }
}
