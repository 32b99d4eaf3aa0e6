/*
 * Holds one string: the default locale's country when type is 1, the custom parameter from
 * TapjoyConnectCore for any other type, or a fixed prefix joined to a key.
 */
package app.tapjoy.connect;

import com.tapjoy.TapjoyConnectCore;

import java.util.Locale;

public final class LocaleInfo {
    public String value;

    public LocaleInfo(int type) {
        value = null;
        if (type != 1) {
            value = TapjoyConnectCore.getInstance().getCustomParameter();
        } else {
            value = Locale.getDefault().getCountry();
        }
    }

    public LocaleInfo(String key) {
        value = "UnityScar" + key;
    }
}
