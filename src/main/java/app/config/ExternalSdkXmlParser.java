/*
 * Reads the ExternalSDK section of the config into a map from each child tag name to a JSON object
 * of that tag's trimmed attributes. The parser must be positioned on the ExternalSDK start tag,
 * and it is left on the matching end tag.
 */
package app.config;

import androidx.annotation.NonNull;

import app.xml.BaseXmlParser;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ExternalSdkXmlParser extends BaseXmlParser {

    public static HashMap parseExternalSdks(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException, JSONException {
        HashMap extSdks = new HashMap();
        parser.require(XmlPullParser.START_TAG, null, "ExternalSDK");
        // The loop stops at the first END_TAG or at END_DOCUMENT, and events other than start
        // tags, such as whitespace text, are skipped.
        while (parser.next() != XmlPullParser.END_TAG && !"ExternalSDK".equals(parser.getName()) && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                String rootTag = parser.getName();

                JSONObject json = new JSONObject();

                parser.require(XmlPullParser.START_TAG, null, rootTag);

                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String name = parser.getAttributeName(i);
                    String value = parser.getAttributeValue(i);
                    // putOpt stores each attribute name and value, trimmed of surrounding
                    // whitespace.
                    json.putOpt(name.trim(), value.trim());
                }
                // nextTag followed by require(END_TAG) means each SDK element may contain no child
                // elements. A nested element makes require throw.
                parser.nextTag();
                parser.require(XmlPullParser.END_TAG, null, rootTag);
                // If a tag name appears twice, the later element replaces the earlier one in the
                // map.
                extSdks.put(tagName, json);
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "ExternalSDK");
        return extSdks;
    }
}
