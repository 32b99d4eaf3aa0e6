/*
 * Static pass-throughs to framework drawable-inflation calls: building a Drawable from the current
 * XML element, reading a TypedArray's changing configurations, and inflating an existing Drawable.
 * Both inflation calls forward the theme unchanged.
 */
package framework.compat;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class DrawableInflater {
    @NonNull
    public static Drawable createFromXmlInner(@NonNull Resources r, @NonNull XmlPullParser parser,
                                              @NonNull AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        // The parser should sit at the element's start tag, and XML and IO failures propagate to
        // the caller.
        return Drawable.createFromXmlInner(r, parser, attrs, theme);
    }

    public static int getChangingConfigurations(@NonNull TypedArray a) {
        return a.getChangingConfigurations();
    }

    public static void inflate(@NonNull Drawable drawable, @NonNull Resources r, @NonNull XmlPullParser parser,
                               @NonNull AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        drawable.inflate(r, parser, attrs, theme);
    }
}
