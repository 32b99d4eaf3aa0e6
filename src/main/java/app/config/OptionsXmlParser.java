/*
 * Reads the Options section of the config into an MRGServiceParams built with the app id and key.
 * Each child element's trimmed text is first collected by tag name. Known keys are then removed
 * from that map one at a time and applied, so anything left over is reported as unknown. A missing
 * or unrecognised platform aborts parsing with an exception.
 */
package app.config;


import androidx.annotation.NonNull;

import util.StringUtils;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGServiceParams;

import app.torberel.IntegrationChecker;
import app.xml.BaseXmlParser;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class OptionsXmlParser extends BaseXmlParser {

    public final String appId;
    public final String appKey;

    public OptionsXmlParser(@NonNull String appId, @NonNull String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public final MRGServiceParams parseOptions(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
        HashMap rawSettings = new HashMap();
        parser.require(XmlPullParser.START_TAG, null, "Options");
        // The loop ends at the first END_TAG, which must be the Options end tag; otherwise the
        // require after the loop throws.
        while (parser.next() != XmlPullParser.END_TAG && !"Options".equals(parser.getName()) && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                parser.require(XmlPullParser.START_TAG, null, name);
                // An empty element such as <debug/> produces no TEXT event, so its value stays "".
                String text = "";
                if (parser.next() == XmlPullParser.TEXT) {
                    text = parser.getText();
                    parser.nextTag();
                }
                parser.require(XmlPullParser.END_TAG, null, name);
                // A repeated tag keeps only its last value.
                rawSettings.put(name, text.trim());
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "Options");
        // The platform is removed first because MRGServiceParams.init needs it before any setter
        // can be called.
        String platformName = (String) rawSettings.remove("platform");
        MRGSPlatform platform = null;
        if (StringUtils.isNotEmpty(platformName)) {
            MRGSPlatform[] platforms = MRGSPlatform.values();
            for (MRGSPlatform p : platforms) {
                // Matching ignores case, so "Android" and "android" select the same constant.
                if (p.platformName.equalsIgnoreCase(platformName)) {
                    platform = p;
                    break;
                }
            }
        }
        // This is reached when the platform value is absent, empty, or matches no constant, and
        // the message quotes the raw value.
        if (platform == null) {
            throw new IllegalArgumentException("Couldn't read \"platform\": " + platformName + " from \"Options\" section of MRGService.xml config");
        }
        MRGServiceParams res = MRGServiceParams.init(appId, appKey, platform);
        // Each remove takes its key out of rawSettings, so only unrecognised keys remain for the
        // check below. Every boolean option defaults to false except clearNotificationTray.
        res.setDebuggable(BaseXmlParser.parseBoolean(rawSettings.remove("debug"), false));
        res.setTestDevice(BaseXmlParser.parseBoolean(rawSettings.remove("testDevice"), false));
        res.setCrashReportEnabled(BaseXmlParser.parseBoolean(rawSettings.remove("crashReports"), false));
        res.setPushIcon((String) rawSettings.remove("pushIcon"));
        res.setPushIconLarge((String) rawSettings.remove("pushLargeIcon"));
        res.setDeferredPushStart(BaseXmlParser.parseBoolean(rawSettings.remove("deferredPushStart"), false));
        // The notification tray is cleared unless the config sets this option to false.
        res.setClearNotificationTrayEnabled(BaseXmlParser.parseBoolean(rawSettings.remove("clearNotificationTray"), true));
        res.setBillingSubstitution((String) rawSettings.remove("billingSubstitution"));
        res.setUserAnonymizationEnabled(BaseXmlParser.parseBoolean(rawSettings.remove("userAnonymization"), false));
        res.setUtmSource((String) rawSettings.remove("utmSource"));
        // Unknown keys do not fail parsing; they are recorded with the integration checker and
        // logged as a warning.
        if (!rawSettings.isEmpty()) {
            String message = new StringBuilder("unknown \"Options\" params: ").append(rawSettings.toString()).toString();
            IntegrationChecker.getInstance().addSdkProblem("MRGService.xml", message);
            MRGSLog.warning("MRGService.xml " + message);
        }
        return res;
    }
}
