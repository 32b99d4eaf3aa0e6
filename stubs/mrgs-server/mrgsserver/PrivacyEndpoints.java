/*
 * The privacy part of the MRGS backend, answered by the MRGS server stand-in (MrgsServer.start()
 * registers it). The compliance answer follows this machine's locale, as the geo-IP look-up does:
 * a country of the EU or EEA is under GDPR (and its consent platform), the US under CCPA and
 * COPPA, Korea under PIPA and Brazil under LGPD. The COPPA parent e-mails are kept, not mailed:
 * a parent confirms one by opening email/confirm/<address> on the stand-in (or confirmParent).
 */
package mrgsserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PrivacyEndpoints {
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"));

    /** The parent e-mails registered, each with whether its parent confirmed it. */
    private static final Map<String, Boolean> parentEmails = new ConcurrentHashMap<>();

    private PrivacyEndpoints() {}

    private interface Json {
        JSONObject get() throws JSONException;
    }

    public static void register() {
        MrgsServer.addFileHandler("/pub/projectComplianceInfo.php", name -> answer(PrivacyEndpoints::compliance));
        MrgsServer.addFileHandler("/pub/checkUmp.php", name -> answer(() -> flag("showUmp")));
        MrgsServer.addFileHandler("/pub/checkDidomi.php", name -> answer(() -> flag("showDidomi")));
        MrgsServer.addFileHandler("/pub/gdprMetric.php", name -> answer(() -> new JSONObject().put("status", "ok")));
        MrgsServer.addFileHandler("/email/confirm/", name -> {
            confirmParent(java.net.URLDecoder.decode(name, StandardCharsets.UTF_8));
            return "confirmed".getBytes(StandardCharsets.UTF_8);
        });
    }

    /** What the parent's click on the mailed link does. */
    public static void confirmParent(String email) {
        parentEmails.put(email, true);
    }

    /** api/{app_id}/email/create registers a parent's e-mail; email/check says whether one of the given was confirmed. */
    static byte[] email(String path, String body) throws IOException {
        return answer(() -> {
            JSONObject request = new JSONObject(body);
            if (path.contains("/email/create")) {
                String email = request.getString("email");
                parentEmails.putIfAbsent(email, false);
                return new JSONObject().put("id", Integer.toHexString(email.hashCode()))
                        .put("timestamp", System.currentTimeMillis() / 1000L);
            }
            JSONArray emails = request.getJSONArray("emails");
            boolean confirmed = false;
            for (int i = 0; i < emails.length(); i++) {
                confirmed |= parentEmails.getOrDefault(emails.getString(i), false);
            }
            return new JSONObject().put("confirmed", confirmed);
        });
    }

    /** What pub/projectComplianceInfo.php answers for this machine's country. */
    public static JSONObject compliance() throws JSONException {
        String country = Locale.getDefault().getCountry();
        boolean gdpr = GDPR_COUNTRIES.contains(country);
        boolean us = "US".equals(country);
        return new JSONObject()
                .put("country", country)
                .put("city", "")
                .put("region", "")
                .put("showGDPR", gdpr ? 1 : 0)
                .put("showUmp", gdpr ? 1 : 0)
                .put("showDidomi", gdpr ? 1 : 0)
                .put("shouldShowTcf", gdpr ? 1 : 0)
                .put("showCCPA", us ? 1 : 0)
                .put("showCOPPA", us ? 1 : 0)
                .put("showPIPA", "KR".equals(country) ? 1 : 0)
                .put("showBrazilLGPD", "BR".equals(country) ? 1 : 0)
                .put("gdprVersion", 1)
                .put("serverTimeUnix", System.currentTimeMillis() / 1000L);
    }

    private static JSONObject flag(String key) throws JSONException {
        return new JSONObject().put(key, compliance().getInt(key));
    }

    private static byte[] answer(Json response) throws IOException {
        try {
            return new JSONObject().put("response", response.get()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
