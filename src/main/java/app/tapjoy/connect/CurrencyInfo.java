/*
 * Keeps the currency_type value of a JSON object, or an empty string when the key is missing, as
 * optString returns.
 */
package app.tapjoy.connect;

import org.json.JSONObject;

public final class CurrencyInfo {
    public String currencyType = null;

    public CurrencyInfo(JSONObject obj) {
        obj.optString("currency_id");
        currencyType = obj.optString("currency_type");
    }
}
