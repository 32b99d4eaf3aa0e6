/*
 * Builds the constant parameters for a campaign check request. The constructor fills the inherited
 * maps a, b and c with fixed entries. CheckOptions carries the per-call settings and their
 * defaults.
 */
package ads.campaign;

import games.my.mrgs.internal.r_2;

import androidx.annotation.RestrictTo;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class CheckCampaignParams extends r_2 {

    public CheckCampaignParams() {
        a.put("action", "iuas_check_campaign");
        b.put("userAgentSupported", 1);
        b.put("full_url_supported", 1);
        b.put("md5_header", 1);
        c.put("cross_promo", 1);
        c.put("NOT_STORE", true);
        c.put("DONT_RESEND", true);
        c.put("SEND_NOW", true);
    }

    public static final class CheckOptions {
        public int retryCount = -1;
        public boolean enabled = true;
        public String subId = "";
        /**
         * Boxed Boolean, so unlike the other flags this one can also be set to null.
         */
        public Boolean doNotResend = false;
        public games.my.mrgs.advertising.internal.history.b history;
        public Map<String, Object> extraParams = null;
        public boolean cacheFirst;
    }
}
