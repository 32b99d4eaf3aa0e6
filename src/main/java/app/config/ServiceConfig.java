/*
 * Holds the parsed service config as a shared singleton. load reads the MRGService XML, parsing
 * Options and then ExternalSDK. save stores the parsed params encrypted in shared preferences.
 */
package app.config;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;


import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.ReflectionUtils;

import app.torberel.IntegrationChecker;
import app.tornerio.MrgsCrypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ServiceConfig {

    public static final String TAG = ServiceConfig.class.getSimpleName();
    /**
     * Callers share this single instance, so load and save both work on the same fields.
     */
    public static final ServiceConfig INSTANCE = new ServiceConfig();

    @NonNull
    public final HashMap extraSettings = new HashMap();

    public MRGServiceParams params;
    @NonNull
    public HashMap externalSdks = new HashMap();

    /**
     * The order is fixed: the MRGService root, then Options as its first child element, then
     * ExternalSDK as the next one. params is set as soon as Options parses, so if ExternalSDK then
     * fails, params holds the new value while externalSdks keeps its earlier one.
     */
    public final boolean load(@NonNull InputStream configStream, @NonNull String gameId, @NonNull String gameKey) throws XmlPullParserException, IOException {
        XmlPullParser parser;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        parser = factory.newPullParser();
        parser.setInput(new InputStreamReader(configStream));
        try {
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, "MRGService");
            parser.nextTag();
            OptionsXmlParser optionsXmlParser = new OptionsXmlParser(gameId, gameKey);
            params = optionsXmlParser.parseOptions(parser);
            parser.nextTag();
            externalSdks = ExternalSdkXmlParser.parseExternalSdks(parser);
        } catch (Exception e) {
            MRGSLog.error(e);
            IntegrationChecker.getInstance().addSdkProblem("MRGService.xml", e.getLocalizedMessage());
            return false;
        } finally {
            // The stream is closed whether parsing succeeds or fails.
            configStream.close();
        }
        return true;
    }

    /**
     * Does nothing until load has set params. Only params is saved; externalSdks and extraSettings
     * are not.
     */
    public final void save(@NonNull Context context) {
        if (params == null) {
            return;
        }
        try {
            String passPhrase = ReflectionUtils.decodeString(ReflectionUtils.encodedTableC);
            // The params JSON is encrypted with a passphrase from ReflectionUtils and
            // Base64-encoded, so the stored preference is text.
            String encrypted = Base64.encodeToString(MrgsCrypto.encryptSafe(params.toJson().toString().getBytes(), passPhrase.getBytes()), Base64.DEFAULT);
            context.getSharedPreferences("MRGService", Context.MODE_PRIVATE).edit().putString("service_params", encrypted).apply();
        } catch (JSONException e) {
            MRGSLog.d("MRGService#saveSettings: " + e);
        }
    }
}
